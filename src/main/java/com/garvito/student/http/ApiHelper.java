/*
 * Declares the app server's calls for Retrofit, and RetrofitHelper builds the implementation. Each
 * method returns a cold Observable: nothing is sent until it is subscribed, and each subscription
 * sends the request again. Paths have no leading slash, so they resolve under the base address's
 * path. POST calls send their map as a JSON body through Gson, and the GET calls here send no
 * parameters. Replies are parsed by field name, and those extending BaseBean carry apiCode and
 * message. getList and send put their path in with encoded = true, so "class/ranking" keeps its
 * slash as two path segments instead of an escaped %2F.
 */
package com.garvito.student.http;

import com.garvito.student.base.BaseBean;
import com.garvito.student.bean.AudioListBean;
import com.garvito.student.bean.BreakThroughBean;
import com.garvito.student.bean.BreakThroughReportBean;
import com.garvito.student.bean.PointRulesBean;
import com.garvito.student.bean.SharpenEarBean;
import com.garvito.student.bean.SignInBean;
import com.garvito.student.bean.StudyBean;
import com.garvito.student.bean.UnitWordBean;
import com.garvito.student.bean.WordDictationBean;
import com.garvito.student.bean.WordDictationDetailBean;
import com.garvito.student.bean.ClassBean;
import com.garvito.student.bean.CountBean;
import com.garvito.student.bean.HomeBean;
import com.garvito.student.bean.LoginBean;
import com.garvito.student.bean.LoginWxBean;
import com.garvito.student.bean.CheckAccessTokenBean;
import com.garvito.student.bean.ThirdLoginBean;
import com.garvito.student.bean.MallGoodsBean;
import com.garvito.student.bean.MallGoodsDetailBean;
import com.garvito.student.bean.ExchangeDetailBean;
import com.garvito.student.bean.ExchangeRecordBean;
import com.garvito.student.bean.ListBean;
import com.garvito.student.bean.TextBean;
import com.garvito.student.bean.CommentBean;
import com.garvito.student.bean.FollowReadingBean;
import com.garvito.student.bean.FollowReadingDetailBean;
import com.garvito.student.bean.HomeWorkBean;
import com.garvito.student.bean.HomeWorkDetailBean;
import com.garvito.student.bean.InterestingDubbingBean;
import com.garvito.student.bean.InterestingDubbingDetailBean;
import com.garvito.student.bean.InterestingDubbingSubmitBean;
import com.garvito.student.bean.InterestingDubbingTypeBean;
import com.garvito.student.bean.MedalListBean;
import com.garvito.student.bean.MessageListBean;
import com.garvito.student.bean.MyInfoBean;
import com.garvito.student.bean.MyStudyReportBean;
import com.garvito.student.bean.MyWorksBean;
import com.garvito.student.bean.StudentListBean;
import com.garvito.student.bean.StudyCircleBean;
import com.garvito.student.bean.StudyCircleDetailBean;
import com.garvito.student.bean.PicturesBean;
import com.garvito.student.bean.StudyResultBean;
import com.garvito.student.bean.SubmitFollowReadingBean;
import com.garvito.student.bean.UnitListBean;
import com.garvito.student.bean.UrlBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;
import retrofit2.http.Path;

/**
 * Every call of the app server. A request map goes as the JSON body; the student's token as the "token" header.
 */
public interface ApiHelper {
    /**
     * Joins a class with a typed or scanned code. The reply is a bare BaseBean, so only apiCode
     * and message tell the outcome.
     */
    @POST("student/class/join")
    Observable<BaseBean> getJoinClass(@Body Map<String, Object> map);

    /**
     * Each Part becomes one section of a multipart form. OkHttp will not build a multipart body
     * from an empty list, so at least one part is needed. The PicturesBean reply is the type the
     * upload callbacks in the contracts take.
     */
    @Multipart
    @POST("file/upload")
    Observable<PicturesBean> postFiles(@Part List<MultipartBody.Part> parts);

    /**
     * The textbook calls: the list, a book's units, its pages, its audio list, scoring one
     * reading, and submitting the whole.
     */
    @POST("textbook/list")
    Observable<FollowReadingBean> getFollowReadingList(@Body Map<String, Object> map);

    @POST("textbook/units")
    Observable<UnitListBean> getUnitList(@Body Map<String, Object> map);

    @POST("textbook/pages")
    Observable<FollowReadingDetailBean> getFollowReadingDetail(@Body Map<String, Object> map);

    @POST("textbook/audios")
    Observable<AudioListBean> getAudioList(@Body Map<String, Object> map);

    /**
     * Returns StudyResultBean, the same type as dubbing/fragment, so a read line and a dubbed line
     * are scored into one shape.
     */
    @POST("textbook/read")
    Observable<StudyResultBean> getFollowReading(@Body Map<String, Object> map);

    @POST("textbook/submit")
    Observable<SubmitFollowReadingBean> getSubmitFollowReading(@Body Map<String, Object> map);

    /**
     * Like dubbing/join, this answers with a UrlBean whose data is the address of the file the
     * server made.
     */
    @POST("audio/mix")
    Observable<UrlBean> getMixAudio(@Body Map<String, Object> map);

    /**
     * Publishing a dubbing and publishing a reading each answer with a bare BaseBean, so success
     * shows only in apiCode.
     */
    @POST("circle/publish/dubbing")
    Observable<BaseBean> getPublishDubbingCircle(@Body Map<String, Object> map);

    @POST("circle/publish/read")
    Observable<BaseBean> getPublishReadCircle(@Body Map<String, Object> map);

    @POST("homework/list")
    Observable<HomeWorkBean> getHomeWorkList(@Body Map<String, Object> map);

    @POST("homework/detail")
    Observable<HomeWorkDetailBean> getHomeWorkDetail(@Body Map<String, Object> map);

    /**
     * dubbing/list is asked for by category id, and these types supply that id.
     */
    @POST("dubbing/types")
    Observable<InterestingDubbingTypeBean> getInterestingDubbingTypeList(@Body Map<String, Object> map);

    @POST("dubbing/list")
    Observable<InterestingDubbingBean> getInterestingDubbingList(@Body Map<String, Object> map);

    @POST("dubbing/detail")
    Observable<InterestingDubbingDetailBean> getInterestingDubbingDetail(@Body Map<String, Object> map);

    /**
     * Scores one recorded line of a dubbing. The whole video can then be made by dubbing/join and
     * handed in by dubbing/submit.
     */
    @POST("dubbing/fragment")
    Observable<StudyResultBean> getDubbing(@Body Map<String, Object> map);

    @POST("dubbing/join")
    Observable<UrlBean> getJoinVideo(@Body Map<String, Object> map);

    @POST("dubbing/submit")
    Observable<InterestingDubbingSubmitBean> getSubmitDubbing(@Body Map<String, Object> map);

    /**
     * These GETs carry no body or query, so the only per-student value they send is the token
     * header that RetrofitHelper adds.
     */
    @GET("student/list")
    Observable<StudentListBean> getStudentList();

    @GET("student/info")
    Observable<MyInfoBean> getMyInfo();

    @GET("student/report")
    Observable<MyStudyReportBean> getStudyReport();

    @GET("student/works")
    Observable<MyWorksBean> getMyWorks();

    @GET("student/medals")
    Observable<MedalListBean> getMedals();

    /**
     * Messages are paged by the map. message/read marks one message and answers with a bare
     * BaseBean.
     */
    @POST("message/list")
    Observable<MessageListBean> getMessageList(@Body Map<String, Object> map);

    @POST("message/read")
    Observable<BaseBean> readMessage(@Body Map<String, Object> map);

    /**
     * Takes no parameters. Its ClassBean data is the type that the home, study and circle Views
     * take as class lists.
     */
    @GET("student/classes")
    Observable<ClassBean> classList();

    /**
     * The feed and the student's own posts share StudyCircleBean, so one view of posts can show
     * either.
     */
    @POST("circle/list")
    Observable<StudyCircleBean> getStudyCircleList(@Body Map<String, Object> map);

    @POST("circle/mine")
    Observable<StudyCircleBean> getMyPosts(@Body Map<String, Object> map);

    /**
     * Liking answers with a bare BaseBean.
     */
    @POST("circle/like")
    Observable<BaseBean> getLike(@Body Map<String, Object> map);

    @POST("circle/detail")
    Observable<StudyCircleDetailBean> getStudyCircleDetail(@Body Map<String, Object> map);

    /**
     * Comments come in pages, and adding or deleting a comment answers with a bare BaseBean.
     */
    @POST("circle/comments")
    Observable<CommentBean> getStudyCircleComment(@Body Map<String, Object> map);

    @POST("circle/comment/add")
    Observable<BaseBean> addComment(@Body Map<String, Object> map);

    @POST("circle/comment/delete")
    Observable<BaseBean> getDeleteComment(@Body Map<String, Object> map);

    @POST("study/data")
    Observable<StudyBean> getStudyData(@Body Map<String, Object> map);

    /**
     * Word dictation: books paged by class, then one unit's words, then the scored dictation with
     * its wrong words.
     */
    @POST("word/books")
    Observable<WordDictationBean> getWordDictation(@Body Map<String, Object> map);

    @POST("word/words")
    Observable<UnitWordBean> getUnitWords(@Body Map<String, Object> map);

    @POST("word/dictation")
    Observable<WordDictationDetailBean> submitDictation(@Body Map<String, Object> map);

    @POST("sharpen/list")
    Observable<SharpenEarBean> getSharpenEarList(@Body Map<String, Object> map);

    @POST("breakthrough/list")
    Observable<BreakThroughBean> getBreakThroughList(@Body Map<String, Object> map);

    @POST("breakthrough/report")
    Observable<BreakThroughReportBean> getBreakThroughReport(@Body Map<String, Object> map);

    /**
     * sign/list needs a map, while sign/rules is a plain GET.
     */
    @POST("sign/list")
    Observable<SignInBean> getSignList(@Body Map<String, Object> map);

    @GET("sign/rules")
    Observable<PointRulesBean> getPointRule();

    /**
     * exchange/list pages the records, and exchange/detail returns one record as
     * ExchangeDetailBean.
     */
    @POST("exchange/list")
    Observable<ExchangeRecordBean> getExchangeRecord(@Body Map<String, Object> map);

    @POST("exchange/detail")
    Observable<ExchangeDetailBean> getExchangeDetail(@Body Map<String, Object> map);

    /**
     * The map carries what getFeedBack takes: the classify number, the text and the comma-joined
     * photo addresses.
     */
    @POST("feedback")
    Observable<BaseBean> getFeedBack(@Body Map<String, Object> map);

    /**
     * Returns TextBean for an agreement type, 0 or 1 as in the Mine contract.
     */
    @POST("agreement")
    Observable<TextBean> getAgreement(@Body Map<String, Object> map);

    /** A list to show: "class/ranking", "class/schedule", "student/flowers". */
    @POST("{path}")
    Observable<ListBean> getList(@Path(value = "path", encoded = true) String path, @Body Map<String, Object> map);

    /** A request answered by success or refusal: "auth/register", "auth/reset", "student/bindwx", "student/unbindwx". */
    @POST("{path}")
    Observable<BaseBean> send(@Path(value = "path", encoded = true) String path, @Body Map<String, Object> map);

    /**
     * Answers with LoginBean, whose fields the login flow reads.
     */
    @POST("auth/login")
    Observable<LoginBean> loginMobile(@Body Map<String, Object> map);

    /**
     * Home data and the message count are both asked for per class.
     */
    @POST("home/data")
    Observable<HomeBean> homeData(@Body Map<String, Object> map);

    @POST("message/count")
    Observable<CountBean> getMessageCount(@Body Map<String, Object> map);

    /**
     * The mall calls: paged goods, one item's detail, and an exchange, which answers with the same
     * ExchangeDetailBean as exchange/detail.
     */
    @POST("mall/list")
    Observable<MallGoodsBean> getFlowerMallList(@Body Map<String, Object> map);

    @POST("mall/detail")
    Observable<MallGoodsDetailBean> getGoodsDetail(@Body Map<String, Object> map);

    @POST("mall/exchange")
    Observable<ExchangeDetailBean> exchange(@Body Map<String, Object> map);

    /** WeChat's OAuth server: a code or a refresh token for tokens (the whole address). */
    @GET
    Observable<LoginWxBean> getLoginWx(@Url String url);

    @GET
    Observable<CheckAccessTokenBean> getCheckAccessToken(@Url String url);

    /**
     * Sends third-party login details to the app server, which answers with ThirdLoginBean.
     */
    @POST("auth/third")
    Observable<ThirdLoginBean> getThirdLogin(@Body Map<String, Object> map);
}
