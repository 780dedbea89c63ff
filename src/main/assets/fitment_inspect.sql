CREATE TABLE IF NOT EXISTS FitmentInspect_Item (
    ID INTEGER PRIMARY KEY,
    ItemContent TEXT,
    ItemResult INTEGER,
    Content TEXT,
    IsReorganize INTEGER,
    ReorganizeCount INTEGER,
    ReworkLimit TEXT,
    ReworkMode INTEGER,
    ReworkRequest TEXT,
    PhotoAnnex INTEGER,
    FileCount INTEGER,
    IsUpload INTEGER,
    HouseID INTEGER,
    OperationType TEXT
)
