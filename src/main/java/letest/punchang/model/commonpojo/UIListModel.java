package letest.punchang.model.commonpojo;

/**
 * One home/zodiac row: a title and a drawable resource id.
 */
public class UIListModel {
    private String title;
    private int image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
