CREATE TABLE IF NOT EXISTS HX_QualityCheck (
    ID INTEGER PRIMARY KEY,
    PrecinctID INTEGER,
    CheckUserID INTEGER,
    ItemName TEXT,
    IsChecked INTEGER,
    UpdateDate TEXT,
    ItemCount INTEGER,
    CheckCount INTEGER,
    NoPassCount INTEGER,
    CheckStart TEXT,
    CheckEnd TEXT,
    IsUpload INTEGER
);
CREATE TABLE IF NOT EXISTS HX_QualityCheckDetail (
    ID INTEGER PRIMARY KEY,
    CheckID INTEGER,
    StandardName TEXT,
    IsChecked INTEGER,
    IsPass INTEGER
);
CREATE TABLE IF NOT EXISTS HX_QualityRevise (
    ID INTEGER PRIMARY KEY,
    PrecinctID INTEGER,
    ReviseUserID INTEGER,
    ItemName TEXT,
    CheckUserName TEXT,
    CheckDate TEXT,
    IsRevised INTEGER
);
CREATE TABLE IF NOT EXISTS HX_QualityReview (
    ID INTEGER PRIMARY KEY,
    PrecinctID INTEGER,
    ReviewUserID INTEGER,
    ItemName TEXT,
    ReviseUserName TEXT,
    ReviseDate TEXT,
    IsReviewed INTEGER
)
