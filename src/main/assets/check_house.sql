-- 验房离线库 (CheckHouseDb, one per check-house user): the columns are the fields the beans store (Utils.Reflect1) and the ones its SQL filters on.
CREATE TABLE IF NOT EXISTS Wygl_batch (
    id INTEGER,
    batchName TEXT,
    parentId INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_building (
    buildingId INTEGER,
    buildingName TEXT,
    batchID INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_house (
    houseName TEXT,
    houseId INTEGER,
    takeHouseState INTEGER,
    checkstate INTEGER,
    checkHouseState INTEGER,
    layoutId INTEGER,
    isRandom INTEGER,
    deilverType INTEGER,
    batchID INTEGER,
    batchName TEXT,
    batchHouseId INTEGER,
    projectId INTEGER,
    projectName TEXT,
    buildingId INTEGER,
    buildingName TEXT,
    houseFullName TEXT,
    checkTime TEXT,
    customerName TEXT,
    customerPhone TEXT,
    customId INTEGER,
    receiveTime TEXT,
    receiveFilePath TEXT,
    electricMeterNum REAL,
    waterMeterNum REAL,
    naturalGasNum REAL,
    takehouseMemo TEXT,
    checkUnitIds TEXT,
    mendUnitIds TEXT,
    visitTime TEXT,
    valleyElectricMeterNum REAL,
    peakElectricMeterNum REAL,
    isVisitUpdate INTEGER,
    isNewAdd INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_target (
    id INTEGER,
    checktargetName TEXT,
    checkType INTEGER,
    checkTypeName TEXT,
    batchId INTEGER,
    deilverType INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_mend_unit (
    id INTEGER,
    unitName TEXT,
    unitType INTEGER,
    projectId INTEGER,
    problemIdListStr TEXT,
    houseIdsStr TEXT,
    isThird INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_check_house_report_class (
    id INTEGER,
    parentId INTEGER,
    serviceTypename TEXT,
    ancestorName TEXT,
    layerId INTEGER,
    isLeaf INTEGER,
    positionIdsStr TEXT,
    deilverType INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_attention_problem (
    targetId INTEGER,
    positionIdsStr TEXT,
    problemCode TEXT,
    problemContent TEXT,
    problemLevelName TEXT,
    problemTypeName TEXT,
    batchId INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_house_part (
    position INTEGER,
    positionName TEXT,
    checkStage INTEGER,
    batchId INTEGER,
    deilverType INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_house_image (
    fileId INTEGER,
    layoutId INTEGER,
    batchId INTEGER,
    fileUrl TEXT,
    localPath TEXT
);
CREATE TABLE IF NOT EXISTS Wygl_problem_detail (
    id INTEGER,
    projectId INTEGER,
    projectName TEXT,
    batchId INTEGER,
    houseId INTEGER,
    houseFullName TEXT,
    housePositionid INTEGER,
    housePositionName TEXT,
    checkStage INTEGER,
    checkStageName TEXT,
    checkType INTEGER,
    checkTypeName TEXT,
    targetId INTEGER,
    targetName TEXT,
    standardProblemid INTEGER,
    standardProblemCode TEXT,
    standardProblemContent TEXT,
    standardProblemLevel TEXT,
    standardProblemType TEXT,
    checkMemo TEXT,
    checkTime TEXT,
    checkFileid TEXT,
    checkFileUrls TEXT,
    checkUnitid TEXT,
    checkUnitName TEXT,
    mendUnitid TEXT,
    mendUnitName TEXT,
    mendEndtime TEXT,
    mendUserid INTEGER,
    createUserid INTEGER,
    createUsername TEXT,
    checkUserid INTEGER,
    checkUsername TEXT,
    recheckUserid INTEGER,
    recheckUsername TEXT,
    expectCheckUsername TEXT,
    randomcheckCreate INTEGER,
    randomCheckResult INTEGER,
    randomRecheckUserid INTEGER,
    randomRecheckUsername TEXT,
    customId INTEGER,
    customerName TEXT,
    customerPhone TEXT,
    problemState INTEGER,
    problemStateName TEXT,
    problemState2 INTEGER,
    problemStateName2 TEXT,
    stateType INTEGER,
    source TEXT,
    isNewAdd INTEGER,
    layoutimgId INTEGER,
    layoutImgUrl TEXT,
    xnumber REAL,
    ynumber REAL,
    taskStateId INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_check_house_problem_process (
    id INTEGER,
    checkresultId INTEGER,
    batchId INTEGER,
    processType INTEGER,
    processResult INTEGER,
    processMemo TEXT,
    processFileid TEXT,
    processTime TEXT,
    processUserid INTEGER,
    processUsername TEXT,
    isNewAdd INTEGER
);
CREATE TABLE IF NOT EXISTS Wygl_check_house_room_info (
    checkState INTEGER,
    totalCount INTEGER,
    waitRepairCount INTEGER,
    hasRepairedCount INTEGER,
    hasclosedCount INTEGER,
    batchId INTEGER,
    houseId INTEGER
);
