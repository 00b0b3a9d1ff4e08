package com.mad.giphy.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a gif API answer: the gifs and where the page sits in the whole result.
 */
public class GifResponse {
    @SerializedName("data")
    private List<Gif> data;

    @SerializedName("pagination")
    private Page page;

    public List<Gif> getData() {
        return data;
    }

    public Page getPage() {
        return page;
    }

    public static class Page {
        @SerializedName("count")
        private int count;

        @SerializedName("offset")
        private int offset;

        public int getCount() {
            return count;
        }

        public int getOffset() {
            return offset;
        }
    }
}
