/*
 * Declares the Retrofit endpoints the app calls, each returning the raw response body as a String.
 * Queries post one form-encoded field, while the three image uploads post multipart forms with
 * text parts and one file part.
 */
package com.velvaro.api;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface VelvaroRetroApiInterface {

    //Login and verify OTP
    @FormUrlEncoded
    @POST("applogin/")
    Call<String> login(@Field("s") String jsonObjData);

    /**
     * Shares the applogin/ path with login and sends the same single field s, so the server can
     * tell the two requests apart only by that field's contents.
     */
    @FormUrlEncoded
    @POST("applogin/")
    Call<String> verifyOtp(@Field("s") String jsonObjData);

    //Fetch settings
    @FormUrlEncoded
    @POST("gate/")
    Call<String> getSettings(@Field("s") String jsonObjData);

    //Fetch projects
    @FormUrlEncoded
    @POST("projects/")
    Call<String> getProjects(@Field("s") String jsonObjData);

    /**
     * Posts to the same lands/ path as getLands with the same field, so the two send identical
     * requests for the same argument.
     */
    @FormUrlEncoded
    @POST("lands/")
    Call<String> getPlots(@Field("s") String jsonObjData);
    //Fetch apartments
    @FormUrlEncoded
    @POST("apartments/")
    Call<String> getApartments(@Field("s") String jsonObjData);


    @FormUrlEncoded
    @POST("communication/")
    Call<String> enQuire(@Field("s") String jsonObjData);


    //Fetch projects by agent
    @FormUrlEncoded
    @POST("projectsagents/")
    Call<String> getProjectsByAgent(@Field("s") String jsonObjData);

    //Fetch apartments by agent
    @FormUrlEncoded
    @POST("apartmentsagents/")
    Call<String> getApartmentsByAgent(@Field("s") String jsonObjData);


    /**
     * Same path and field as getLandsByAgents, so both make identical requests for the same
     * argument.
     */
    @FormUrlEncoded
    @POST("landsagents/")
    Call<String> getPlotsByAgent(@Field("s") String jsonObjData);

    //Fetch lands
    @FormUrlEncoded
    @POST("lands/")
    Call<String> getLands(@Field("s") String jsonObjData);

    @FormUrlEncoded
    @POST("landsagents/")
    Call<String> getLandsByAgents(@Field("s") String jsonObjData);

    /**
     * Unlike the others, this endpoint sends its payload in a field named data, and its path has
     * no trailing slash.
     */
    @FormUrlEncoded
    @POST("stk/push")
    Call<String> processPayment(@Field("data") String data);

    /**
     * With the scalars converter registered first in FileUploader, each String part is sent as
     * plain text. A null latitude or longitude, as in single-file mode, leaves that part out. The
     * file part keeps the name it was given when it was built.
     */
    @Multipart
    @POST("projectsimageuploads/")
    Call<String> uploadProjectFiles(@Part("session") String session,
                                    @Part("latitude") String latitude,
                                    @Part("longitude") String longitude,
                                    @Part("imagenumber") String imageNumber,
                                    @Part("projectid") String projectId,
                                    @Part MultipartBody.Part file);


    //Apartment multipart upload
    @Multipart
    @POST("apartmentsimageuploads/")
    Call<String> uploadApartmentFiles(@Part("session") String session,
                                      @Part("latitude") String latitude,
                                      @Part("longitude") String longitude,
                                      @Part("imagenumber") String imageNumber,
                                      @Part("occupancyid") String occupancyId,
                                      @Part("apartmentid") String apartmentId,
                                      @Part("housenumber") String housenumber,
                                      @Part MultipartBody.Part file);

    //Land multipart upload
    @Multipart
    @POST("landsimageuploads/")
    Call<String> uploadLandImages(@Part("session") String session,
                                  @Part("latitude") String latitude,
                                  @Part("longitude") String longitude,
                                  @Part("imagenumber") String imageNumber,
                                  @Part("plotnumber") String plotNumber,
                                  @Part("landid") String landId,
                                  @Part MultipartBody.Part file);
}
