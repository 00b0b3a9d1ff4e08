/*
 * Fetches lists of gifs over HTTP with Retrofit and Gson, either as a text search or as the
 * trending list, 25 per page, and reports each result to one ApiCallback. All four requests share
 * callbackSearch, which keeps the last successful response in mGifResponse. The two "more" methods
 * read the paging data from that stored response to get the next offset, so a first-page request
 * must have succeeded before either is called. Errors and unsuccessful responses both arrive as
 * onGifsLoadFailed.
 */
package com.mad.giphy.api;

import com.google.gson.Gson;
import com.mad.giphy.interfaces.ApiCallback;
import com.mad.giphy.interfaces.Interactor;
import com.mad.giphy.model.GifResponse;
import com.peltaza.app.presentation.di.koin.BackendHostInterceptor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ImplInteractor implements Interactor {

    public GifApiService apiService;
    public ApiCallback mCallbacks;
    public GifResponse mGifResponse;

    public ImplInteractor() {
        Retrofit.Builder builder = new Retrofit.Builder();

        Gson gson = new Gson();
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        builder.addConverterFactory(converterFactory);
        // The backend setting, when set, points the requests at the backend stand-in instead of
        // the gif API.
        HttpUrl backend = BackendHostInterceptor.Companion.backendUrl();
        // The endpoint paths below begin with "/", so Retrofit keeps only the scheme and host of
        // this base URL.
        builder.baseUrl(backend != null ? backend : HttpUrl.get("http://api.giphy.com"));

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // A default OkHttp client with no interceptors of its own.
        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        builder.client(okHttpClient);

        Retrofit retrofit = builder.build();
        apiService = retrofit.create(GifApiService.class);
    }

    @Override
    public void searchGifsByName(String query) {
        // The first page always uses offset 0.
        Call<GifResponse> api = apiService.getSearchGif(query, 25, 0, "YOUR_GIPHY_API_KEY");
        api.enqueue(callbackSearch);
    }

    @Override
    public void loadTrendGifs() {
        Call<GifResponse> api = apiService.getTrendGif(25, 0, "YOUR_GIPHY_API_KEY");
        api.enqueue(callbackSearch);
    }

    /**
     * Search and trending responses go through this single callback, so mGifResponse holds
     * whichever response arrived last, whatever kind it was.
     */
    public Callback<GifResponse> callbackSearch = new Callback<GifResponse>() {
        @Override
        public void onResponse(Call<GifResponse> call, Response<GifResponse> response) {
            if (response != null && response.isSuccessful()) {
                GifResponse gifResponse = response.body();
                mGifResponse = gifResponse;

                if (mCallbacks != null) {
                    // Only the gif list goes to the listener, and the paging data stays in
                    // mGifResponse.
                    mCallbacks.onGifsLoaded(gifResponse.getData());
                }
            } else {
                if (mCallbacks != null) {
                    // Reached for a null response or a non-2xx status.
                    mCallbacks.onGifsLoadFailed();
                }
            }
        }

        @Override
        public void onFailure(Call<GifResponse> call, Throwable t) {
            if (mCallbacks != null) {
                // Covers network errors and any failure to convert the body.
                mCallbacks.onGifsLoadFailed();
            }
        }
    };


    @Override
    public void searchMoreGifsByName(String query) {
        int offset = 0;
        // mGifResponse must already be set here. Without paging data, the request falls back to
        // offset 0 and fetches the first page again.
        if (mGifResponse.getPage() != null) {
            // The next offset is the previous offset plus the number of items returned: offset 25
            // with a count of 25 gives 50.
            offset = mGifResponse.getPage().getCount() + mGifResponse.getPage().getOffset();
        }
        Call<GifResponse> api = apiService.getSearchGif(query, 25, offset, "YOUR_GIPHY_API_KEY");
        api.enqueue(callbackSearch);
    }

    @Override
    public void loadMoreTrendGifs() {
        int offset = 0;
        if (mGifResponse.getPage() != null) {
            offset = mGifResponse.getPage().getCount() + mGifResponse.getPage().getOffset();
        }
        Call<GifResponse> api = apiService.getTrendGif(25, offset, "YOUR_GIPHY_API_KEY");
        api.enqueue(callbackSearch);
    }

    @Override
    public void setApiCallbackListener(ApiCallback callback) {
        // There is only one listener, so a later call replaces it and null stops delivery.
        this.mCallbacks = callback;
    }

    public interface GifApiService {
        /**
         * Each query parameter becomes a URL query key, so getSearchGif("cat", 25, 0, key)
         * requests /v1/gifs/search?q=cat&limit=25&offset=0&api_key=key.
         */
        @GET("/v1/gifs/search")
        Call<GifResponse> getSearchGif(@Query("q") String searchName, @Query("limit") int limit, @Query("offset") int offsetGifs, @Query("api_key") String apiKey);

        @GET("/v1/gifs/trending")
        Call<GifResponse> getTrendGif(@Query("limit") int limit, @Query("offset") int offsetGifs, @Query("api_key") String apiKey);
    }
}
