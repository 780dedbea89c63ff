CREATE TABLE IF NOT EXISTS Service_Commit (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    UserID INTEGER,
    StyleID TEXT,
    Title TEXT,
    Content TEXT,
    ServiceTypeID INTEGER,
    ServiceTypeName TEXT,
    Site INTEGER,
    IsChargePay INTEGER
);
CREATE TABLE IF NOT EXISTS Service_DelayDays (
    ServicesID INTEGER PRIMARY KEY,
    DelayDays INTEGER
)
