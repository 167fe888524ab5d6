package com.garvito.student.http;

import com.garvito.student.base.BaseBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every call of the app server. A request map goes as the JSON body; the student's token as the "token" header.
 */
public interface ApiHelper {
    @POST("student/class/join")
    Observable<BaseBean> getJoinClass(@Body Map<String, Object> map);
}
