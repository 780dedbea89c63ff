CREATE TABLE IF NOT EXISTS Undertake (
    ID INTEGER,
    ScheduleID INTEGER,
    ScheduleName TEXT,
    ScheduleStartDate TEXT,
    ScheduleEndDate TEXT,
    SchduleRule TEXT,
    PrecinctID INTEGER,
    PrecinctName TEXT,
    DepartmentID TEXT,
    DepartmentName TEXT,
    CheckStandardName TEXT,
    CheckDate TEXT,
    SubmitStatus INTEGER
);
CREATE TABLE IF NOT EXISTS Undertake_Parent (
    ID INTEGER,
    RecordID INTEGER,
    ParentID INTEGER,
    ParentItemName TEXT,
    ParentAncestorName TEXT,
    ItemCount INTEGER,
    ItemScore REAL,
    CheckScore REAL,
    InvolveItemScore REAL,
    InvolveCheckScore REAL,
    IsChecked INTEGER,
    IsUpload INTEGER,
    SubmitStatus INTEGER
);
CREATE TABLE IF NOT EXISTS Undertake_Detail (
    ID INTEGER,
    RecordID INTEGER,
    ParentID INTEGER,
    ItemName TEXT,
    CheckMethod TEXT,
    DeductMethod TEXT,
    ItemScore REAL,
    CheckScore REAL,
    IsPass INTEGER,
    IsChecked INTEGER,
    IsUpload INTEGER,
    IsInvolve INTEGER,
    IsDoubt INTEGER,
    IsMustItem INTEGER,
    IsRedLine INTEGER,
    ReviseLimit TEXT,
    ReviseRequirement TEXT,
    CheckRemark TEXT,
    CheckRemark2 TEXT,
    CheckDate TEXT,
    FileID INTEGER,
    FileIDCount INTEGER,
    PassCount INTEGER,
    AllCount INTEGER,
    PassScoreRate REAL
);
CREATE TABLE IF NOT EXISTS Undertake_Problem_Position (
    DetailID INTEGER,
    ParentID INTEGER,
    CheckPosition TEXT,
    ProblemFileID INTEGER,
    SeverityStatus TEXT,
    SeverityStatusText TEXT,
    ProblemDescribe TEXT,
    ProblemAdvise TEXT,
    ReviseLimit TEXT,
    RectificationUserID TEXT,
    RectificationUserName TEXT,
    positionID INTEGER,
    positionName TEXT,
    uploadStatus INTEGER,
    PhotoListStr TEXT,
    problemPosition TEXT
);
CREATE TABLE IF NOT EXISTS Undertake_Precinct (
    ID INTEGER,
    ParentID INTEGER,
    PlanID INTEGER,
    PrecinctID INTEGER,
    Position TEXT,
    AncestorName TEXT,
    rootPrecinct INTEGER
);
CREATE TABLE IF NOT EXISTS Undertake_Public_Param (
    PlanId INTEGER,
    param TEXT
);
CREATE TABLE IF NOT EXISTS Undertake_Commonly_Position (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    positionId INTEGER
);
