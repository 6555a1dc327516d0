/*
 * Gson-mapped article record whose annotated fields each take the JSON key named in their
 * annotation. A renamed Java field therefore still reads the same server key. Besides the text
 * fields, it carries an optional multiple-choice question with four options and an answer. Every
 * field has a setter, so the app can also build or edit records itself.
 */
package letest.punchang.model.commonpojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.res.model.base.NativeAdItem;

/**
 * One article of table common_data, parsed by Gson from the content server's JSON (field names as
 * the server sends them). A row with model id 1 stands for a native ad.
 */
public class CommonModel extends NativeAdItem implements Serializable {
    /**
     * Both int fields stay 0 when their key is absent, since Gson leaves missing primitives at
     * their default.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("title")
    private String title;
    /**
     * Kept as the raw text the server sends and not parsed into a date here.
     */
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("small_description")
    private String smallDescription;
    @SerializedName("description")
    private String description;
    @SerializedName("option_question")
    private String optionQuestion;
    /**
     * Free text, and nothing in this class checks it against the option fields.
     */
    @SerializedName("option_type")
    private String optionType;
    @SerializedName("option_A")
    private String optionA;
    @SerializedName("option_B")
    private String optionB;
    @SerializedName("option_C")
    private String optionC;
    @SerializedName("option_D")
    private String optionD;
    /**
     * Stored as sent, and no link to optionA to optionD is enforced here.
     */
    @SerializedName("option_ans")
    private String optionAns;
    /**
     * With no annotation, Gson maps this field by its own name, and it stays false until set.
     * There is a setter but no getter here, so other classes can mark it but not read it back from
     * this class.
     */
    private boolean fav;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getSmallDescription() {
        return smallDescription;
    }

    public void setSmallDescription(String smallDescription) {
        this.smallDescription = smallDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOptionQuestion() {
        return optionQuestion;
    }

    public void setOptionQuestion(String optionQuestion) {
        this.optionQuestion = optionQuestion;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionAns() {
        return optionAns;
    }

    public void setOptionAns(String optionAns) {
        this.optionAns = optionAns;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
