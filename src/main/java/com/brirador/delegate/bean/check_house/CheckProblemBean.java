/*
 * A flat record of one problem: where it is (project, batch, house, part, point on a plan), what
 * it is (stage, type, target, standard problem), who found, mends and checks it, and its state.
 * Each coded value has its display name stored beside it, so a row can be shown without looking
 * the code up.
 */
package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * One check-house problem, as the server sends it and as the local database keeps it (the lists
 * are not stored; checkFileUrls keeps the file URLs, joined by "§").
 */
public class CheckProblemBean implements Serializable {
    /** 0 until the server has it */
    public int id;
    public int projectId;
    public String projectName;
    public int batchId;
    public int houseId;
    public String houseFullName;
    public int housePositionid;
    public String housePositionName;
    public int checkStage;
    public String checkStageName;
    public int checkType;
    public String checkTypeName;
    public int targetId;
    public String targetName;
    public int standardProblemid;
    public String standardProblemCode;
    public String standardProblemContent;
    public String standardProblemLevel;
    public String standardProblemType;
    public String checkMemo;
    public String checkTime;
    /**
     * The id text of the problem's files, kept apart from the URLs in checkFileUrls.
     */
    public String checkFileid;
    public String checkFileUrls;
    public String checkUnitid;
    public String checkUnitName;
    public String mendUnitid;
    public String mendUnitName;
    public String mendEndtime;
    public long mendUserid;
    public long createUserid;
    public String createUsername;
    public long checkUserid;
    public String checkUsername;
    public int recheckUserid;
    public String recheckUsername;
    public String expectCheckUsername;
    public int randomcheckCreate;
    public int randomCheckResult;
    public int randomRecheckUserid;
    public String randomRecheckUsername;
    public int customId;
    public String customerName;
    public String customerPhone;
    public int problemState;
    public String problemStateName;
    public int problemState2;
    public String problemStateName2;
    public int stateType;
    public String source;
    public int isNewAdd;
    public long layoutimgId;
    public String layoutImgUrl;
    /**
     * The problem's point on the layout image layoutimgId, in the form MarkBean.createMarkBean
     * takes to place a mark.
     */
    public double xnumber;
    public double ynumber;
    /**
     * A single process step sent with the problem, held next to the full list of steps below it.
     */
    public CheckProblemProgressBean cehckresultProcess;
    public List<CheckProblemProgressBean> checkresultProcessList;
    public List<FileResultBean> fileList;
}
