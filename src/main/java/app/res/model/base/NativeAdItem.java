package app.res.model.base;

import java.io.Serializable;

/**
 * Base of every list or pager item that may stand for a native ad: model id 1 marks an ad
 * row/page, any other value (0 by default) a content item.
 */
public class NativeAdItem implements Serializable {
    private int modelId;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }
}
