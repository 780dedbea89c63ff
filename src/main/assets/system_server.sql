CREATE TABLE IF NOT EXISTS System_Server (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    PackageName TEXT,
    ServerName TEXT,
    WyglAddress TEXT,
    ServerAddress TEXT,
    v10ServerAddress TEXT
);
CREATE TABLE IF NOT EXISTS System_Account (
    Account TEXT PRIMARY KEY,
    UserID INTEGER,
    UserName TEXT,
    LoginDate TEXT DEFAULT (datetime('now','localtime'))
);
