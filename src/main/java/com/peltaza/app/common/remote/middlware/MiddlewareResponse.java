/*
 * Holds a shared Gson instance and MWCallback, a Retrofit Callback base whose handlers do nothing,
 * leaving response and failure handling to subclasses.
 */
package com.peltaza.app.common.remote.middlware;

import androidx.annotation.NonNull;

import com.peltaza.app.common.parsing.GsonProvider;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiddlewareResponse {

    /**
     * Both middleware callbacks use this to parse response text into ErrorResponse.
     */
    public static final Gson gson = GsonProvider.INSTANCE.getGson();

    public static class MWCallback<T> implements Callback<T> {

        public MWCallback(MiddlewareResponseCallback callback) {
        }

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {

        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable throwable) {
        }
    }
}
