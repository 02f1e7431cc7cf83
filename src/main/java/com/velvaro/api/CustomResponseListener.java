/*
 * Declares the success and failure hooks that CustomResponse picks between, on top of Retrofit's
 * own onResponse and onFailure callbacks.
 */
package com.velvaro.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public interface CustomResponseListener<T> extends Callback<T> {
    void onCustomSuccess(Call<T> call, Response<T> response);

    void onCustomFailed(Call<T> call, Response<T> response);

    @Override
    void onFailure(Call<T> call, Throwable t);

    @Override
    void onResponse(Call<T> call, Response<T> response);
}
