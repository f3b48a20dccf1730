/*
 * Declares the Retrofit calls the app makes to a remote portal: user account actions, device
 * saving, firmware lookup and status reporting, and log upload. Each method only builds a Call,
 * which sends nothing until execute() or enqueue() runs it. Every annotation holds an absolute
 * URL, which takes the place of any base URL set on the Retrofit instance. Request and response
 * bodies are converted by whatever converters that instance registers.
 */
package com.solvolia.ndsble.utility;

import com.solvolia.ndsble.model.DeviceGet;
import com.solvolia.ndsble.model.DevicePost;
import com.solvolia.ndsble.model.EmailPost;
import com.solvolia.ndsble.model.Firmware;
import com.solvolia.ndsble.model.FirmwarePost;
import com.solvolia.ndsble.model.FirmwareStatusPost;
import com.solvolia.ndsble.model.Login;
import com.solvolia.ndsble.model.StringResponse;
import com.solvolia.ndsble.model.User;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface UserClient {

    //user
    @POST("https://portal.devicehub.example/api/editUser")
    Call<User> editUser(@Body User user);
    @POST("https://portal.devicehub.example/api/editUserPassword")
    Call<User> editUserPassword(@Body User user);
    /**
     * With encoded = true, the value goes into the path without URL-encoding; for an int this
     * makes no difference.
     */
    @GET("https://portal.devicehub.example/api/getUser/{user_id}")
    Call<User> getUser(@Path(value = "user_id", encoded = true) int user_id);
    @POST("https://portal.devicehub.example/api/recoverPassword")
    Call<StringResponse> recoverPassword(@Body EmailPost email);
    @POST("https://portal.devicehub.example/api/signupPost")
    Call<User> signup(@Body User user);
    /**
     * Sign-in posts a Login body, but the reply is parsed as a full User.
     */
    @POST("https://portal.devicehub.example/api/loginPost")
    Call<User> signin(@Body Login login);
    // device
    @POST("https://portal.devicehub.example/api/saveDevice")
    Call<String> saveDevice(@Body DevicePost devicePost);


    // FW
    @POST("https://portal.devicehub.example/dfu/getFirmware/{firmware_id}")
    Call<Firmware> getFirmware(@Path(value = "firmware_id", encoded = true) int firmware_id, @Body FirmwarePost firmwarePost);
    /**
     * The six values fill the path segments in this order, and every one is required. The String
     * values are inserted without encoding, so a serial such as "A/B" would add an extra path
     * segment.
     */
    @GET("https://portal.devicehub.example/dfu/checkWithResults/{iad}/{code}/{version}/{release}/{user}/{serial}")
    Call<List<Firmware>> checkFirmware(@Path(value = "iad", encoded = true)String iad, @Path(value = "code", encoded = true)String code,
                                       @Path(value = "version", encoded = true)int version, @Path(value = "release", encoded = true)int release,
                                       @Path(value = "user", encoded = true)int user, @Path(value = "serial", encoded = true)String serial);
    /**
     * This call takes the same path values as checkFirmware, but its reply is a list of strings
     * rather than Firmware objects.
     */
    @GET("https://portal.devicehub.example/dfu/checkGraphics/{iad}/{code}/{version}/{release}/{user}/{serial}")
    Call<List<String>> checkGraphics(@Path(value = "iad", encoded = true)String iad, @Path(value = "code", encoded = true)String code,
                                               @Path(value = "version", encoded = true)int version, @Path(value = "release", encoded = true)int release,
                                               @Path(value = "user", encoded = true)int user, @Path(value = "serial", encoded = true)String serial);
    @GET("https://portal.devicehub.example/dfu/getDevices")
    Call<List<DeviceGet>> getDevices();
    /**
     * A String return type needs a converter that can produce plain strings.
     */
    @POST("https://portal.devicehub.example/dfu/setStatus")
    Call<String> setStatus(@Body FirmwareStatusPost firmwareStatusPost);
    /**
     * The file part has no name in its annotation, because Retrofit requires a MultipartBody.Part
     * to carry its own name and headers. The named parts are turned into bodies by the converters.
     */
    @Multipart
    @POST("https://portal.devicehub.example/api/saveLog")
     Call<String> uploadLogFile(@Part("user_id") int user_id, @Part("full_name") String full_name, @Part MultipartBody.Part file, @Part("other") RequestBody other);
}
