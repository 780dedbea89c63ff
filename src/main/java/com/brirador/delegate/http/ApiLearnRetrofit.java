/*
 * Wraps the ApiLearnService endpoints as Rx observables. Each method starts from params(), which
 * puts its request code under NWCode, adds its own fields, and has getBody() turn the map into a
 * JSON request body for the matching service call. One shared instance, created lazily, owns the
 * service proxy made from RetrofitHelper's Retrofit. Course study calls are paired:
 * startLearnCourse returns the log and study ids that stopLearnCourse sends back.
 */
package com.brirador.delegate.http;

import com.google.gson.Gson;
import com.brirador.core.http.RetrofitHelper;
import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.api.ApiLearnService;
import com.brirador.delegate.bean.learn.LearnCourseBean;
import com.brirador.delegate.bean.learn.LearnCourseDetailBean;
import com.brirador.delegate.bean.learn.LearnCourseTypeBean;
import com.brirador.delegate.bean.learn.LearnExamBean;
import com.brirador.delegate.bean.learn.LearnNoteBean;
import com.brirador.delegate.bean.learn.LearnSysBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 云学堂接口：每个请求都发往同一个 apiCode 地址，由请求体中的 NWCode 区分接口。
 * 当前用户（UserID）由拦截器统一加入请求体。
 */
public class ApiLearnRetrofit {

    /**
     * Created once in the private constructor, so every request shares one service proxy.
     */
    private ApiLearnService mApiService;
    /**
     * volatile lets getInstance's unlocked first check see a fully built instance published by
     * another thread.
     */
    private static volatile ApiLearnRetrofit mInstance;
    /**
     * 请求码
     */
    private static final String NWCode = "NWCode";

    private ApiLearnRetrofit() {
        mApiService = RetrofitHelper.getInstance().getRetrofit().create(ApiLearnService.class);
    }

    /**
     * Double-checked: the lock is taken only while the instance is still null, and the second
     * check stops two threads that both saw null from building two instances.
     */
    public static ApiLearnRetrofit getInstance() {
        if (mInstance == null) {
            synchronized (ApiLearnRetrofit.class) {
                if (mInstance == null) {
                    mInstance = new ApiLearnRetrofit();
                }
            }
        }
        return mInstance;
    }

    private RequestBody getBody(Map<String, Object> map) {
        // A new Gson per request; values serialize by type, so String ids become JSON strings and
        // int or long values JSON numbers, sent as UTF-8.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(map));
    }

    private Map<String, Object> params(String code) {
        // A fresh map per request keeps fields from leaking between calls; HashMap gives no fixed
        // key order in the JSON.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(NWCode, code);
        return hashMap;
    }

    /**
     * 课程类别
     */
    public Observable<HttpResult<List<LearnCourseTypeBean>>> loadLearnCourseType() {
        return mApiService.loadLearnCourseType(getBody(params("770001")));
    }

    /**
     * 某类别下的课程，status：1 待报名，2 已修，3 在修
     */
    public Observable<HttpResult<List<LearnCourseBean>>> loadLearnCourseList(String classId, int status) {
        // Example: classId "5" and status 2 give {"NWCode":"770002","ClassID":"5","Status":2},
        // keys in no fixed order.
        Map<String, Object> hashMap = params("770002");
        hashMap.put("ClassID", classId);
        hashMap.put("Status", status);
        return mApiService.loadLearnCourseList(getBody(hashMap));
    }

    /**
     * 报名
     */
    public Observable<HttpResult<Object>> learnCourseApply(String lessonId) {
        Map<String, Object> hashMap = params("770003");
        hashMap.put("LessonID", lessonId);
        return mApiService.learnCourseApply(getBody(hashMap));
    }

    public Observable<HttpResult<List<LearnCourseBean>>> loadLearnCourseInfo(String lessonId) {
        Map<String, Object> hashMap = params("770004");
        hashMap.put("LessonID", lessonId);
        return mApiService.loadLearnCourseInfo(getBody(hashMap));
    }

    public Observable<HttpResult<List<LearnExamBean>>> loadLearnMineExam() {
        return mApiService.loadLearnMineExam(getBody(params("770005")));
    }

    public Observable<HttpResult<List<LearnExamBean>>> loadLearnMineScore() {
        return mApiService.loadLearnMineScore(getBody(params("770006")));
    }

    public Observable<HttpResult<List<LearnExamBean>>> startLearnExam(String examId, long userId) {
        Map<String, Object> hashMap = params("770007");
        // The exam id is sent under the LessonID key, as in the other exam calls.
        hashMap.put("LessonID", examId);
        hashMap.put("V8UserID", userId);
        return mApiService.startLearnExam(getBody(hashMap));
    }

    public Observable<HttpResult<List<LearnExamBean>>> finishLearnExam(String examId, long userId) {
        Map<String, Object> hashMap = params("770008");
        hashMap.put("LessonID", examId);
        hashMap.put("V8UserID", userId);
        return mApiService.finishLearnExam(getBody(hashMap));
    }

    /**
     * answer：每题一项，TestPaperContentID 与 Answer（选项iD以逗号分隔，或问答题文字）
     */
    public Observable<HttpResult<Object>> submitLearnExamResult(String examId, long userId, List<Map<String, Object>> answer) {
        Map<String, Object> hashMap = params("770009");
        hashMap.put("LessonID", examId);
        hashMap.put("V8UserID", userId);
        // The answer maps serialize as a nested JSON array of objects under TesterAnswers.
        hashMap.put("TesterAnswers", answer);
        return mApiService.submitLearnExamResult(getBody(hashMap));
    }

    public Observable<HttpResult<List<LearnNoteBean>>> loadLearnNote(String lessonId, long userId) {
        Map<String, Object> hashMap = params("770010");
        hashMap.put("LessonID", lessonId);
        hashMap.put("V8UserID", userId);
        return mApiService.loadLearnNote(getBody(hashMap));
    }

    /**
     * status：0 保存，1 提交
     */
    public Observable<HttpResult<Object>> saveLearnNote(String lessonId, String title, String content, int status, long userId) {
        Map<String, Object> hashMap = params("770011");
        hashMap.put("LessonID", lessonId);
        hashMap.put("Title", title);
        hashMap.put("Content", content);
        hashMap.put("Status", status);
        hashMap.put("V8UserID", userId);
        return mApiService.saveLearnNote(getBody(hashMap));
    }

    public Observable<HttpResult<List<LearnExamBean>>> loadScoreDetail(String examId, long userId) {
        Map<String, Object> hashMap = params("770012");
        hashMap.put("LessonID", examId);
        hashMap.put("V8UserID", userId);
        return mApiService.loadScoreDetail(getBody(hashMap));
    }

    /**
     * 开始学习一个课件，返回本次学习的 logID 与 studyID
     */
    public Observable<HttpResult<List<LearnCourseDetailBean>>> startLearnCourse(String courseId, long userId) {
        Map<String, Object> hashMap = params("770013");
        hashMap.put("CourseID", courseId);
        hashMap.put("V8UserID", userId);
        return mApiService.startLearnCourse(getBody(hashMap));
    }

    /**
     * 结束学习，timeLength 为本次学习的秒数
     */
    public Observable<HttpResult<Object>> stopLearnCourse(String logId, String studyId, long timeLength, String menuId, long userId) {
        // logId and studyId come from startLearnCourse's result, so that call has to come first.
        Map<String, Object> hashMap = params("770014");
        hashMap.put("LogID", logId);
        hashMap.put("StudyID", studyId);
        hashMap.put("TimeLength", timeLength);
        hashMap.put("MenuID", menuId);
        hashMap.put("V8UserID", userId);
        return mApiService.stopLearnCourse(getBody(hashMap));
    }

    public Observable<HttpResult<Object>> finishStudy(String lessonId, long userId) {
        Map<String, Object> hashMap = params("770015");
        hashMap.put("LessonID", lessonId);
        hashMap.put("V8UserID", userId);
        return mApiService.finishStudy(getBody(hashMap));
    }

    public Observable<HttpResult<List<LearnSysBean>>> getSystemInfo(String bizSystemCode, String key) {
        Map<String, Object> hashMap = params("770016");
        hashMap.put("BizSystemCode", bizSystemCode);
        hashMap.put("Key", key);
        return mApiService.getSystemInfo(getBody(hashMap));
    }
}
