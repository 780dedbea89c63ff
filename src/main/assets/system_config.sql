CREATE TABLE IF NOT EXISTS Search_History (
    Content TEXT,
    Type TEXT,
    CreateAt TEXT
);
CREATE TABLE IF NOT EXISTS ParamType_CacheInfo (
    ParamTypeID TEXT,
    ParamFlagName TEXT,
    ParamFlag TEXT,
    OrderID INTEGER,
    ParamValueName TEXT,
    ParamValue TEXT
);
CREATE TABLE IF NOT EXISTS CommonContact (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    UserId INTEGER,
    DepartmentID TEXT,
    UserName TEXT,
    MobilePhone TEXT,
    DepartmentName TEXT,
    organizationShortName TEXT,
    PhotoUrl TEXT,
    Account TEXT,
    IsHidePhone INTEGER,
    IsUserSelect INTEGER,
    CreateDate TEXT DEFAULT (datetime('now','localtime'))
);
CREATE TABLE IF NOT EXISTS Mobile_System_Photo (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    FileName TEXT,
    FileKind INTEGER,
    ClientTableID INTEGER,
    ServerTableID INTEGER,
    Guid TEXT,
    IsUpLoad INTEGER,
    FileIndex INTEGER,
    PhotoType TEXT
);
