CREATE TABLE IF NOT EXISTS Quality_Plan (
    ID INTEGER,
    PrecinctID INTEGER,
    PointID INTEGER,
    PointName TEXT,
    ItemName TEXT,
    HouseName TEXT,
    CycleName TEXT,
    PlanDate TEXT,
    PlanEndDate TEXT,
    CheckDate TEXT,
    CheckUserName TEXT,
    ReCheckUserName TEXT,
    CheckScore REAL,
    ItemScore REAL,
    NoPassCount INTEGER,
    IsImprove INTEGER,
    IsChecked INTEGER,
    IsUpload INTEGER,
    IsExamin INTEGER,
    RecordType INTEGER,
    HistorySpotCheckCount INTEGER,
    PlanUserID INTEGER
);
CREATE TABLE IF NOT EXISTS Quality_PlanDetail (
    ID INTEGER,
    PlanID INTEGER,
    ItemName TEXT,
    IsPass INTEGER,
    CheckRemark TEXT,
    IsChecked INTEGER,
    ItemScore REAL,
    CheckScore REAL
);
