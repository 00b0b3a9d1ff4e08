package com.mad.giphy.model;

import com.google.gson.annotations.SerializedName;

/**
 * One gif of a gif API answer: its id and its renditions.
 */
public class Gif {
    @SerializedName("id")
    private String id;

    @SerializedName("images")
    private Images image;

    public String getId() {
        return id;
    }

    public Images getImage() {
        return image;
    }

    /**
     * The renditions the panel uses: the animated preview and its still first frame.
     */
    public static class Images {
        @SerializedName("fixed_height")
        private Image preview;

        @SerializedName("fixed_height_still")
        private Image previewImg;

        public Image getPreview() {
            return preview;
        }

        public Image getPreviewImg() {
            return previewImg;
        }
    }

    public static class Image {
        @SerializedName("url")
        private String url;

        @SerializedName("width")
        private int width;

        @SerializedName("height")
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Width over height, e.g. 300x200 gives 1.5; 1 when the height is unknown.
         */
        public float getRatioSize() {
            return height == 0 ? 1f : (float) width / height;
        }
    }
}
