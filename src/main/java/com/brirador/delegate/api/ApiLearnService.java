/*
 * Declares the Retrofit calls for the learning module: course info and lists, course types, exams
 * and scores, notes, and starting or stopping study. Every method posts a RequestBody to the same
 * relative path with the same two static headers. Each returns an RxJava Observable of HttpResult
 * wrapping the decoded payload, which is Object where no typed result is declared.
 */
package com.brirador.delegate.api;

import com.brirador.core.http.result.HttpResult;
import com.brirador.delegate.bean.learn.LearnCourseBean;
import com.brirador.delegate.bean.learn.LearnCourseDetailBean;
import com.brirador.delegate.bean.learn.LearnCourseTypeBean;
import com.brirador.delegate.bean.learn.LearnExamBean;
import com.brirador.delegate.bean.learn.LearnNoteBean;
import com.brirador.delegate.bean.learn.LearnSysBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Path and headers are identical across all methods, so the request body is the only thing that
 * tells one operation from another on the wire. The method name and return type matter only on the
 * client side.
 */
public interface ApiLearnService {

    String SERVICE_NAME = "serviceName:Learn";
    /**
     * Sends header serviceType with value netApiCode; ApiService uses the same header name with a
     * different value.
     */
    String SERVICE_TYPE = "serviceType:netApiCode";
    /**
     * A relative path with no leading slash, so Retrofit resolves it against the base URL's path.
     */
    String API_CODE = "apiCode";

    //获取云学堂系统信息
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnSysBean>>> getSystemInfo(@Body RequestBody body);

    //申请学员账号
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<Object>> learnCourseApply(@Body RequestBody body);

    //获取课程相关数据 - 个人信息、学习中、学习完成、我的考试
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnCourseBean>>> loadLearnCourseInfo(@Body RequestBody body);

    //获取在学列表
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnCourseBean>>> loadLearnCourseList(@Body RequestBody body);

    //获取云学堂课程类别
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnCourseTypeBean>>> loadLearnCourseType(@Body RequestBody body);

    //获取我的考试列表
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnExamBean>>> loadLearnMineExam(@Body RequestBody body);

    //获取我的成绩列表
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnExamBean>>> loadLearnMineScore(@Body RequestBody body);

    //获取备注信息
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnNoteBean>>> loadLearnNote(@Body RequestBody body);

    //获取自主考试成绩详情
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnExamBean>>> loadScoreDetail(@Body RequestBody body);

    //保存备注信息
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<Object>> saveLearnNote(@Body RequestBody body);

    //开始学习
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnCourseDetailBean>>> startLearnCourse(@Body RequestBody body);

    //停止学习
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<Object>> stopLearnCourse(@Body RequestBody body);

    //完成学习赠送学分
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<Object>> finishStudy(@Body RequestBody body);

    //开始考试
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnExamBean>>> startLearnExam(@Body RequestBody body);

    //获取考试试题
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<List<LearnExamBean>>> finishLearnExam(@Body RequestBody body);

    //提交试卷
    @Headers({SERVICE_TYPE, SERVICE_NAME})
    @POST(API_CODE)
    Observable<HttpResult<Object>> submitLearnExamResult(@Body RequestBody body);

}
