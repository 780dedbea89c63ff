CREATE TABLE IF NOT EXISTS Wygl_Meter_Read (
    ID INTEGER,
    PrecinctID INTEGER,
    ResPrecinctIDs TEXT,
    HouseName TEXT,
    MeterName TEXT,
    LastReading REAL,
    LastReadDate TEXT,
    CurrentReading REAL,
    CurrentReadDate TEXT,
    IsUpload INTEGER,
    FileID INTEGER,
    FileCount INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_Project_Meter_Read (
    ID INTEGER,
    PrecinctID INTEGER,
    ResPrecinctIDs TEXT,
    HouseName TEXT,
    MeterName TEXT,
    LastReading REAL,
    LastReadDate TEXT,
    CurrentReading REAL,
    CurrentReadDate TEXT,
    IsUpload INTEGER,
    FileID INTEGER,
    FileCount INTEGER
);
