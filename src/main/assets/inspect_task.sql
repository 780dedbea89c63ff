CREATE TABLE IF NOT EXISTS Equip_InspectTask (
    ID INTEGER PRIMARY KEY,
    ScheduleID INTEGER,
    ScheduleName TEXT,
    ScheduleCycleBegin TEXT,
    ScheduleCycleEnd TEXT,
    TaskName TEXT,
    TaskDate TEXT,
    TaskUserID INTEGER,
    PrecinctID INTEGER,
    PrecinctName TEXT,
    CycleTypeID INTEGER,
    CycleName TEXT,
    IsOrder INTEGER,
    OrderNo TEXT,
    BeginHour TEXT,
    EndHour TEXT,
    InspectStatus INTEGER,
    InspectStartDate TEXT,
    InspectEndDate TEXT,
    EquipCount INTEGER,
    CompCount INTEGER
)
;
CREATE TABLE IF NOT EXISTS Equip_InspectTaskItem (
    ID INTEGER PRIMARY KEY,
    TaskID INTEGER,
    EquipID INTEGER,
    EquipName TEXT,
    EquipCode TEXT,
    Location TEXT,
    ItemName TEXT,
    ItemResult INTEGER,
    ItemRemark TEXT,
    OpDate TEXT,
    OpUserName TEXT,
    IsReport INTEGER,
    ServicesID INTEGER
)
