-- ===================================================================
-- dbYAYOG: static content, rebuilt by DatabaseHelper2.createDatabaseFromFile
-- on every start of MainActivity.
-- The file is split into statements at lines that end in ';' and each
-- statement is run with execSQL. Lines starting with '--' are skipped.
-- No CTEs, UPSERT or window functions (SQLite of API 21).
-- Raise PRAGMA user_version at the end when the content changes: it is
-- stored as prefs "databaseVersion" + DB_NAME (ActivityDiagnostics).
-- ===================================================================

-- ---------- schema ----------
CREATE TABLE WorkoutType (
  txtWorkoutType TEXT PRIMARY KEY,          -- style code: LADDERS, LEGACY_INT_12, STAP10, SS_PRI_05, ...
  txtName        TEXT NOT NULL,             -- 'workout_type_'||lower(txtName) must be a string resource
  txtShortDesc   TEXT,                      -- ObjExercise.txtShortDesc
  txtDescription TEXT                       -- ActivityWorkoutType / ActivityTimerEdit info; '%22' = '"'
);

CREATE TABLE tblExercises (
  idExercise           INTEGER PRIMARY KEY, -- used as _id in exercise lists
  txtExerciseCode      TEXT NOT NULL UNIQUE,-- root code, e.g. PUSH_E17 ('EMPTY' is excluded by AllAll)
  txtExerciseName      TEXT,                -- rootName (display is from <ROOT>_V0x_NAME strings)
  txtMuscleGroup       TEXT NOT NULL DEFAULT '', -- exactly 'Push','Pull','Legs','Core','All'
  txtExerciseThumbnail TEXT                 -- assets/thumbnails/<UPPER>.jpg
);

CREATE TABLE tblExerciseVariations (
  idExercise             INTEGER PRIMARY KEY, -- used as _id of variation lists and in COUNT(v.idExercise)
  txtExerciseCode        TEXT NOT NULL UNIQUE,-- variation code <ROOT>_Vnn
  txtRootExerciseCode    TEXT NOT NULL,       -- -> tblExercises.txtExerciseCode
  txtRootExerciseName    TEXT,
  txtVariationName       TEXT,
  intVariation           INTEGER,
  intVariationDifficulty INTEGER NOT NULL DEFAULT 0, -- index into R.array.exercise_difficulties_keys
  txtVariationThumbnail  TEXT NOT NULL,       -- '<CODE>_TN' ; toUpperCase() is called on it
  txtMuscleGroup         TEXT,
  txtEquipmentNeeded     TEXT NOT NULL DEFAULT '', -- '' = body only, else comma list
  txtPrimaryMuscles      TEXT NOT NULL DEFAULT '', -- comma list; LIKE-matched against tblMuscles.txtMuscleName
  txtVariationExplanation TEXT,
  txtAlternateSides      TEXT,
  txtContractions        TEXT,
  txtStartingPosition    TEXT,
  intNumMotions          INTEGER NOT NULL DEFAULT 0, -- 0..7 (only Motion1..Motion7 exist)
  Motion1 TEXT, Motion2 TEXT, Motion3 TEXT, Motion4 TEXT, Motion5 TEXT, Motion6 TEXT, Motion7 TEXT
);
CREATE INDEX idxVariationsRoot ON tblExerciseVariations (txtRootExerciseCode);

CREATE TABLE tblExerciseVariationsText (
  _id                     INTEGER PRIMARY KEY,
  txtExerciseCode         TEXT NOT NULL,    -- -> tblExerciseVariations.txtExerciseCode
  txtLang                 TEXT NOT NULL,    -- langCurrent: 'en','de','zh'
  txtRootExerciseName     TEXT,
  txtVariationExplanation TEXT,
  txtAlternateSides       TEXT,
  txtContractions         TEXT,
  txtStartingPosition     TEXT NOT NULL,    -- .replace() is called on it
  Motion1 TEXT, Motion2 TEXT, Motion3 TEXT, Motion4 TEXT, Motion5 TEXT, Motion6 TEXT, Motion7 TEXT, -- 1..intNumMotions NOT NULL
  UNIQUE (txtExerciseCode, txtLang)
);

CREATE TABLE tblTranslations (
  _id            INTEGER PRIMARY KEY,
  txtKey         TEXT NOT NULL,             -- root code (root_name) or variation code (variation_name)
  txtType        TEXT NOT NULL,             -- 'root_name' | 'variation_name'
  txtLang        TEXT NOT NULL,             -- 'en','de','zh'
  txtTranslation TEXT,
  UNIQUE (txtKey, txtType, txtLang)         -- duplicates would duplicate workout rows (inner joins)
);

CREATE TABLE tblExerciseMap (               -- only read by MainActivity upgrade from < 155
  txtCodeFrom TEXT PRIMARY KEY,
  txtCodeTo   TEXT NOT NULL
);

CREATE TABLE tblProgressions (
  id               INTEGER PRIMARY KEY,     -- list order (ORDER BY p.id)
  idProgression    INTEGER NOT NULL,        -- 0..6 = row of the fixed progressions menu
  txtVariationCode TEXT NOT NULL,           -- -> tblExerciseVariations.txtExerciseCode
  intHold          INTEGER NOT NULL DEFAULT 0,  -- seconds, 0..9: the set editors offer no longer hold
  intLevel         INTEGER
);

CREATE TABLE MuscleGroup (
  _id             INTEGER PRIMARY KEY,
  idMuscleGroup   INTEGER NOT NULL,         -- 1 Push,2 Pull,3 Legs,4 Core,5 All,6 AllAll,7 Progressions
  muscleGroupName TEXT NOT NULL,
  txtMuscles      TEXT,
  txtLang         TEXT NOT NULL
);

CREATE TABLE tblMuscles (
  idMuscle             INTEGER PRIMARY KEY,
  txtMuscleName        TEXT NOT NULL,
  txtMuscleDescription TEXT
);

CREATE TABLE tblTimers (                    -- list position 0..5 is hard-wired to an editor
  idTimer             INTEGER PRIMARY KEY,
  txtTimerName        TEXT,
  txtTimerDescription TEXT,
  txtTimerCode        TEXT NOT NULL         -- INTERVALS,SUPERSETS,LADDERS,STAPPERS,TABATAS,TIMEDSETS,GENERIC
);

CREATE TABLE BookProgram (
  _id                    INTEGER PRIMARY KEY, -- tblProgramWeeks.idProgram / idBookProgram (the 'en' row)
  programName            TEXT NOT NULL,     -- 'en' row = key used everywhere else
  txtProgramDescription  TEXT,
  txtProgramRequirements TEXT,
  intOrder               INTEGER NOT NULL,  -- same value for all languages of one program
  txtLang                TEXT NOT NULL,
  UNIQUE (intOrder, txtLang)
);

CREATE TABLE tblWeekDescriptions (
  idWeekDescription  INTEGER PRIMARY KEY,
  txtWeekDescription TEXT NOT NULL          -- must be the NAME of a string resource
);

CREATE TABLE tblProgramWeeks (
  idWeek            INTEGER PRIMARY KEY,
  idProgram         INTEGER NOT NULL,       -- -> BookProgram._id of the 'en' row
  idWeekDescription INTEGER NOT NULL,       -- -> tblWeekDescriptions
  intWeekPosition   INTEGER NOT NULL        -- days before this week starts: 0, 7, 14 ... (first must be 0)
);

CREATE TABLE BookDay (
  _id            INTEGER PRIMARY KEY,
  programName    TEXT NOT NULL,             -- English program name
  day            INTEGER NOT NULL,          -- 1..N contiguous, N <= 44
  idBookProgram  INTEGER,
  txtWorkoutType TEXT NOT NULL,             -- -> WorkoutType.txtWorkoutType (inner join)
  txtMuscleGroup TEXT NOT NULL,             -- 'muscle_group_'||lower() must be a string resource
  difficulty     INTEGER NOT NULL DEFAULT 0,-- index into R.array.exercise_difficulties_array
  thumbnail      TEXT NOT NULL DEFAULT 'EMPTY'
);
CREATE INDEX idxBookDay ON BookDay (programName, day);

CREATE TABLE BookSet (
  _id                 INTEGER PRIMARY KEY,  -- play order inside a day
  programName         TEXT NOT NULL,
  bookDay             INTEGER NOT NULL,     -- = BookDay.day (compared with a bound string: needs INTEGER affinity)
  idBookProgram       INTEGER,
  idExerciseSet       INTEGER NOT NULL,     -- displayed set number
  setOrderNumber      INTEGER NOT NULL,     -- 1..n within the day, in _id order
  exerciseVariation   TEXT NOT NULL,        -- variation code
  workoutStyle        TEXT NOT NULL,        -- -> WorkoutType.txtWorkoutType
  pause               INTEGER NOT NULL DEFAULT 0,
  contractionDuration INTEGER NOT NULL DEFAULT 0,
  txtCustom           TEXT DEFAULT '',
  timeStart           INTEGER NOT NULL DEFAULT 0,  -- seconds from workout start
  timeDuration        INTEGER NOT NULL DEFAULT 0   -- seconds; -1 = variable
);
CREATE INDEX idxBookSet ON BookSet (programName, bookDay);

CREATE TABLE VariationMotion (              -- only read by ActivityWorkoutBase.setupGallery2 (never called)
  _id                INTEGER PRIMARY KEY,
  variationShortName TEXT NOT NULL,
  motionNumber       INTEGER,
  imageFileName      TEXT,
  motionDescription  TEXT
);


-- ---------- seed: workout styles (txtName gives string workout_type_<lower(txtName)>) ----------
INSERT INTO WorkoutType (txtWorkoutType, txtName, txtShortDesc, txtDescription) VALUES
 ('LEGACY_INT_12','Intervals','12 reps each interval','Sets of 12 repetitions. Rest for the remainder of each interval, then start the next %22interval%22.'),
 ('LADDERS','Ladders','Climb the ladder','Do 1 repetition, rest, 2 repetitions, rest, and so on. Start again at 1 when a rung gets too hard.'),
 ('STAP','Stappers','Stappers','Do the given number of repetitions at the start of each minute and rest for the rest of the minute.'),
 ('STAP06','Stappers','6 reps per minute','Do 6 repetitions at the start of each minute and rest for the rest of the minute.'),
 ('STAP08','Stappers','8 reps per minute','Do 8 repetitions at the start of each minute and rest for the rest of the minute.'),
 ('STAP10','Stappers','10 reps per minute','Do 10 repetitions at the start of each minute and rest for the rest of the minute.'),
 ('STAP12','Stappers','12 reps per minute','Do 12 repetitions at the start of each minute and rest for the rest of the minute.'),
 ('TABATAS','Tabatas','20s on / 10s off','Work for 20 seconds and rest for 10 seconds, eight times.'),
 ('SS_PRI_05','Supersets','Primary: 5 reps','Alternate a primary exercise of 5 repetitions with a secondary exercise.'),
 ('SS_SEC_12','Supersets','Secondary: 12 reps','Alternate a primary exercise with a secondary exercise of 12 repetitions.'),
 ('TIMEDSETS','TimedSets','Timed sets','Hold or repeat the exercise for a fixed time, rest, and repeat.'),
 ('REST','Rest','Rest','Rest period.'),
 ('REST_120','Rest','Rest 2 minutes','Rest period of 2 minutes.'),
 ('EMPTY','Empty','','No exercise selected.');

-- ---------- seed: root exercises (thumbnail = first variation's thumbnail) ----------
CREATE TABLE seedRoot (code TEXT, grp TEXT, firstVar TEXT);
INSERT INTO seedRoot (code, grp, firstVar) VALUES
 ('PUSH_E02','Push','V01'), ('PUSH_E06','Push','V01'), ('PUSH_E08','Push','V01'), ('PUSH_E09','Push','V01'),
 ('PUSH_E13','Push','V02'), ('PUSH_E15','Push','V02'), ('PUSH_E16','Push','V01'), ('PUSH_E17','Push','V01'),
 ('PUSH_E21','Push','V01'), ('PUSH_E23','Push','V01'), ('PUSH_E40','Push','V01'), ('PUSH_E41','Push','V02'),
 ('PULL_E01','Pull','V01'), ('PULL_E06','Pull','V01'),
 ('LEGS_E02','Legs','V01'), ('LEGS_E12','Legs','V01'), ('LEGS_E17','Legs','V01'), ('LEGS_E20','Legs','V01'),
 ('LEGS_E22','Legs','V01'), ('LEGS_E28','Legs','V01'), ('LEGS_E29','Legs','V01'), ('LEGS_E32','Legs','V01'),
 ('LEGS_E35','Legs','V01'), ('LEGS_E36','Legs','V01'), ('LEGS_E37','Legs','V01'), ('LEGS_E40','Legs','V01'),
 ('LEGS_E41','Legs','V01'), ('LEGS_E42','Legs','V01'), ('LEGS_E45','Legs','V01'), ('LEGS_E47','Legs','V01'),
 ('LEGS_E48','Legs','V01'),
 ('CORE_E02','Core','V01'), ('CORE_E05','Core','V01'), ('CORE_E06','Core','V01'), ('CORE_E09','Core','V03'),
 ('CORE_E11','Core','V01'), ('CORE_E12','Core','V01'), ('CORE_E13','Core','V02'), ('CORE_E14','Core','V01'),
 ('CORE_E19','Core','V01'), ('CORE_E22','Core','V01'), ('CORE_E23','Core','V01'), ('CORE_E26','Core','V01'),
 ('CORE_E27','Core','V01'), ('CORE_E29','Core','V01'), ('CORE_E30','Core','V01'),
 ('ALL_E01','All','V01'), ('ALL_E03','All','V01');
INSERT INTO tblExercises (txtExerciseCode, txtExerciseName, txtMuscleGroup, txtExerciseThumbnail)
 SELECT code,
   CASE grp WHEN 'All' THEN 'Whole body' ELSE grp END || ' exercise ' || CAST(SUBSTR(code, LENGTH(code) - 1) AS INTEGER),
   grp, code || '_' || firstVar || '_TN'
 FROM seedRoot ORDER BY code;
DROP TABLE seedRoot;

-- ---------- seed: variations (code, difficulty 0..10); the root is the code minus '_Vnn' ----------
CREATE TABLE seedVariation (code TEXT, diff INTEGER);
INSERT INTO seedVariation (code, diff) VALUES
 ('PUSH_E02_V01',2), ('PUSH_E02_V02',4), ('PUSH_E06_V01',7), ('PUSH_E08_V01',5), ('PUSH_E09_V01',6),
 ('PUSH_E13_V02',8), ('PUSH_E15_V02',5), ('PUSH_E16_V01',6), ('PUSH_E17_V01',2), ('PUSH_E17_V04',5),
 ('PUSH_E21_V01',4), ('PUSH_E23_V01',3), ('PUSH_E23_V04',7), ('PUSH_E40_V01',6), ('PUSH_E41_V02',8),
 ('PULL_E01_V01',2), ('PULL_E01_V02',4), ('PULL_E06_V01',3), ('PULL_E06_V07',7),
 ('LEGS_E02_V01',4), ('LEGS_E12_V01',2), ('LEGS_E17_V01',7), ('LEGS_E20_V01',2), ('LEGS_E20_V02',5),
 ('LEGS_E22_V01',6), ('LEGS_E28_V01',6), ('LEGS_E29_V01',4), ('LEGS_E32_V01',2), ('LEGS_E32_V03',4),
 ('LEGS_E35_V01',6), ('LEGS_E36_V01',1), ('LEGS_E36_V02',3), ('LEGS_E37_V01',7), ('LEGS_E40_V01',2),
 ('LEGS_E41_V01',3), ('LEGS_E41_V02',5), ('LEGS_E42_V01',3), ('LEGS_E42_V02',5), ('LEGS_E45_V01',6),
 ('LEGS_E45_V02',8), ('LEGS_E47_V01',7), ('LEGS_E47_V02',8), ('LEGS_E48_V01',4), ('LEGS_E48_V02',6),
 ('CORE_E02_V01',6), ('CORE_E05_V01',2), ('CORE_E06_V01',3), ('CORE_E06_V02',5), ('CORE_E09_V03',8),
 ('CORE_E11_V01',6), ('CORE_E11_V03',4), ('CORE_E12_V01',6), ('CORE_E12_V02',4), ('CORE_E13_V02',8),
 ('CORE_E14_V01',2), ('CORE_E19_V01',4), ('CORE_E22_V01',1), ('CORE_E22_V02',4), ('CORE_E23_V01',7),
 ('CORE_E26_V01',2), ('CORE_E26_V02',4), ('CORE_E27_V01',7), ('CORE_E29_V01',2), ('CORE_E30_V01',4),
 ('CORE_E30_V03',6),
 ('ALL_E01_V01',3), ('ALL_E01_V02',6), ('ALL_E03_V01',4), ('ALL_E03_V02',7);
INSERT INTO tblExerciseVariations (txtExerciseCode, txtRootExerciseCode, txtRootExerciseName, txtVariationName,
   intVariation, intVariationDifficulty, txtVariationThumbnail, txtMuscleGroup, txtEquipmentNeeded, txtPrimaryMuscles,
   txtVariationExplanation, txtAlternateSides, txtContractions, txtStartingPosition, intNumMotions, Motion1, Motion2)
 SELECT s.code, e.txtExerciseCode, e.txtExerciseName, 'Variation ' || CAST(SUBSTR(s.code, LENGTH(s.code) - 1) AS INTEGER),
   CAST(SUBSTR(s.code, LENGTH(s.code) - 1) AS INTEGER), s.diff, s.code || '_TN', e.txtMuscleGroup, '',
   CASE e.txtMuscleGroup WHEN 'Push' THEN 'Chest, Triceps' WHEN 'Pull' THEN 'Lats, Biceps'
        WHEN 'Legs' THEN 'Quadriceps, Glutes' WHEN 'Core' THEN 'Abdominals' ELSE 'Chest, Quadriceps, Abdominals' END,
   'Keep the body in a straight line and move under control.', '', '',
   'Take the starting position for ' || e.txtExerciseName || '.', 2,
   'Lower yourself slowly.', 'Push back to the starting position.'
 FROM seedVariation s JOIN tblExercises e ON e.txtExerciseCode = SUBSTR(s.code, 1, LENGTH(s.code) - 4)
 ORDER BY s.code;
DROP TABLE seedVariation;

INSERT INTO tblExerciseVariationsText (txtExerciseCode, txtLang, txtRootExerciseName, txtVariationExplanation,
   txtAlternateSides, txtContractions, txtStartingPosition, Motion1, Motion2, Motion3, Motion4, Motion5, Motion6, Motion7)
 SELECT txtExerciseCode, 'en', txtRootExerciseName, txtVariationExplanation, txtAlternateSides, txtContractions,
   txtStartingPosition, Motion1, Motion2, Motion3, Motion4, Motion5, Motion6, Motion7 FROM tblExerciseVariations;
-- the details screen reads the captions in the current language (langCurrent 'en','de','zh')
INSERT INTO tblExerciseVariationsText (txtExerciseCode, txtLang, txtRootExerciseName, txtVariationExplanation,
   txtAlternateSides, txtContractions, txtStartingPosition, Motion1, Motion2, Motion3, Motion4, Motion5, Motion6, Motion7)
 SELECT txtExerciseCode, 'de', txtRootExerciseName, txtVariationExplanation, txtAlternateSides, txtContractions,
   txtStartingPosition, Motion1, Motion2, Motion3, Motion4, Motion5, Motion6, Motion7 FROM tblExerciseVariationsText WHERE txtLang = 'en';
INSERT INTO tblExerciseVariationsText (txtExerciseCode, txtLang, txtRootExerciseName, txtVariationExplanation,
   txtAlternateSides, txtContractions, txtStartingPosition, Motion1, Motion2, Motion3, Motion4, Motion5, Motion6, Motion7)
 SELECT txtExerciseCode, 'zh', txtRootExerciseName, txtVariationExplanation, txtAlternateSides, txtContractions,
   txtStartingPosition, Motion1, Motion2, Motion3, Motion4, Motion5, Motion6, Motion7 FROM tblExerciseVariationsText WHERE txtLang = 'en';

-- translations: every root and every variation, in en, de and zh (only row presence is used)
INSERT INTO tblTranslations (txtKey, txtType, txtLang, txtTranslation)
 SELECT txtExerciseCode, 'root_name', 'en', txtExerciseName FROM tblExercises;
INSERT INTO tblTranslations (txtKey, txtType, txtLang, txtTranslation)
 SELECT txtExerciseCode, 'variation_name', 'en', txtVariationName FROM tblExerciseVariations;
INSERT INTO tblTranslations (txtKey, txtType, txtLang, txtTranslation)
 SELECT txtKey, txtType, 'de', txtTranslation FROM tblTranslations WHERE txtLang = 'en';
INSERT INTO tblTranslations (txtKey, txtType, txtLang, txtTranslation)
 SELECT txtKey, txtType, 'zh', txtTranslation FROM tblTranslations WHERE txtLang = 'en';

-- ---------- seed: progressions, idProgression = row of the fixed menu in ActivityExerciseProgressions ----------
INSERT INTO tblProgressions (id, idProgression, txtVariationCode, intHold, intLevel) VALUES
 (1,0,'PULL_E06_V01',0,1), (2,0,'PULL_E06_V07',5,2),
 (3,1,'LEGS_E42_V01',0,1), (4,1,'LEGS_E42_V02',0,2),
 (5,2,'PUSH_E17_V01',0,1), (6,2,'PUSH_E17_V04',0,2),
 (7,3,'PUSH_E23_V01',0,1), (8,3,'PUSH_E23_V04',0,2),
 (9,4,'LEGS_E41_V01',0,1), (10,4,'LEGS_E41_V02',0,2),
 (11,5,'CORE_E06_V01',0,1), (12,5,'CORE_E06_V02',9,2),
 (13,6,'LEGS_E48_V01',0,1), (14,6,'LEGS_E48_V02',0,2);

-- ---------- seed: muscle groups (idMuscleGroup 1..7 is fixed in ActivityExercises) and muscles ----------
INSERT INTO MuscleGroup (idMuscleGroup, muscleGroupName, txtMuscles, txtLang) VALUES
 (1,'Push','Chest, Triceps','en'), (2,'Pull','Lats, Biceps','en'), (3,'Legs','Quadriceps, Glutes','en'),
 (4,'Core','Abdominals','en'), (5,'All','Whole body','en'), (6,'AllAll','Every exercise','en'),
 (7,'Progressions','Step by step','en');
INSERT INTO MuscleGroup (idMuscleGroup, muscleGroupName, txtMuscles, txtLang)
 SELECT idMuscleGroup, muscleGroupName, txtMuscles, 'de' FROM MuscleGroup WHERE txtLang = 'en';
INSERT INTO MuscleGroup (idMuscleGroup, muscleGroupName, txtMuscles, txtLang)
 SELECT idMuscleGroup, muscleGroupName, txtMuscles, 'zh' FROM MuscleGroup WHERE txtLang = 'en';
-- every muscle name must occur in some txtPrimaryMuscles (the thumbnail list reads row 0)
INSERT INTO tblMuscles (idMuscle, txtMuscleName, txtMuscleDescription) VALUES
 (1,'Abdominals','Muscles of the front of the trunk.'), (2,'Biceps','Front of the upper arm.'),
 (3,'Chest','Muscles of the chest.'), (4,'Glutes','Muscles of the hip and seat.'),
 (5,'Lats','Broad muscles of the back.'), (6,'Quadriceps','Front of the thigh.'),
 (7,'Triceps','Back of the upper arm.');

-- ---------- seed: timers (list position 0..5 is fixed in ActivityTimers; later rows open ActivityProgramDayDetails) ----------
INSERT INTO tblTimers (idTimer, txtTimerName, txtTimerDescription, txtTimerCode) VALUES
 (1,'Intervals','','INTERVALS'), (2,'Supersets','','SUPERSETS'), (3,'Ladders','','LADDERS'),
 (4,'Stappers','','STAPPERS'), (5,'Tabatas','','TABATAS'), (6,'Workout builder','','GENERIC'),
 (7,'Timed sets','','TIMEDSETS');

-- ---------- seed: book programs (2 programs x en/de/zh; the 'en' rows have _id 1 and 2) ----------
INSERT INTO BookProgram (_id, programName, txtProgramDescription, txtProgramRequirements, intOrder, txtLang) VALUES
 (1,'Basic program','44 days of ladders, intervals and timed sets for beginners.','No equipment needed.',1,'en'),
 (2,'1st Class','44 days of supersets, stappers and tabatas.','Finish the Basic program first.',2,'en');
INSERT INTO BookProgram (programName, txtProgramDescription, txtProgramRequirements, intOrder, txtLang)
 SELECT programName, txtProgramDescription, txtProgramRequirements, intOrder, 'de' FROM BookProgram WHERE txtLang = 'en';
INSERT INTO BookProgram (programName, txtProgramDescription, txtProgramRequirements, intOrder, txtLang)
 SELECT programName, txtProgramDescription, txtProgramRequirements, intOrder, 'zh' FROM BookProgram WHERE txtLang = 'en';

-- week headers: txtWeekDescription is the name of a string resource
INSERT INTO tblWeekDescriptions (idWeekDescription, txtWeekDescription) VALUES
 (1,'week_desc_foundation'), (2,'week_desc_progression');
INSERT INTO tblProgramWeeks (idWeek, idProgram, idWeekDescription, intWeekPosition) VALUES
 (1,1,1,0), (2,1,2,22), (3,2,1,0), (4,2,2,22);

-- 44 days per program (the app assumes 44 days: 44-char status string, cap in calcCurrentDay).
-- Day type by day % 3 (seedPattern.dayMod); sets in seedPattern order.
CREATE TABLE seedDay (d INTEGER PRIMARY KEY);
INSERT INTO seedDay (d) SELECT t.n * 10 + u.n + 1 FROM
 (SELECT 0 AS n UNION ALL SELECT 1 UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4) t,
 (SELECT 0 AS n UNION ALL SELECT 1 UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4
  UNION ALL SELECT 5 UNION ALL SELECT 6 UNION ALL SELECT 7 UNION ALL SELECT 8 UNION ALL SELECT 9) u
 WHERE t.n * 10 + u.n + 1 <= 44;
CREATE TABLE seedPattern (programName TEXT, idBookProgram INTEGER, dayMod INTEGER, ord INTEGER,
   dayType TEXT, muscle TEXT, difficulty INTEGER, thumb TEXT,
   variation TEXT, style TEXT, tStart INTEGER, tDur INTEGER);
INSERT INTO seedPattern VALUES
 ('Basic program',1,1,1,'LADDERS','Push',2,'PUSH_E17_V01_TN','PUSH_E17_V01','LADDERS',0,300),
 ('Basic program',1,1,2,'LADDERS','Push',2,'PUSH_E17_V01_TN','PUSH_E02_V01','LADDERS',300,300),
 ('Basic program',1,2,1,'LEGACY_INT_12','Legs',3,'LEGS_E36_V01_TN','LEGS_E36_V01','LEGACY_INT_12',0,120),
 ('Basic program',1,2,2,'LEGACY_INT_12','Legs',3,'LEGS_E36_V01_TN','LEGS_E20_V01','LEGACY_INT_12',120,120),
 ('Basic program',1,0,1,'TIMEDSETS','Core',3,'CORE_E22_V01_TN','CORE_E22_V01','TIMEDSETS',0,180),
 ('Basic program',1,0,2,'TIMEDSETS','Core',3,'CORE_E22_V01_TN','CORE_E26_V01','TIMEDSETS',180,180),
 ('1st Class',2,1,1,'SS_PRI_05','Pull',5,'PULL_E06_V07_TN','PULL_E06_V07','SS_PRI_05',0,60),
 ('1st Class',2,1,2,'SS_PRI_05','Pull',5,'PULL_E06_V07_TN','PUSH_E17_V04','SS_SEC_12',60,60),
 ('1st Class',2,1,3,'SS_PRI_05','Pull',5,'PULL_E06_V07_TN','PULL_E01_V01','SS_PRI_05',120,60),
 ('1st Class',2,1,4,'SS_PRI_05','Pull',5,'PULL_E06_V07_TN','PUSH_E02_V02','SS_SEC_12',180,60),
 ('1st Class',2,2,1,'STAP10','Core',4,'CORE_E22_V02_TN','CORE_E22_V02','STAP10',0,600),
 ('1st Class',2,2,2,'STAP10','Core',4,'CORE_E22_V02_TN','CORE_E06_V01','STAP10',600,600),
 ('1st Class',2,0,1,'TABATAS','All',6,'ALL_E01_V01_TN','ALL_E01_V01','TABATAS',0,240),
 ('1st Class',2,0,2,'TABATAS','All',6,'ALL_E01_V01_TN','ALL_E03_V01','TABATAS',240,240);
INSERT INTO BookDay (programName, day, idBookProgram, txtWorkoutType, txtMuscleGroup, difficulty, thumbnail)
 SELECT DISTINCT p.programName, s.d, p.idBookProgram, p.dayType, p.muscle, p.difficulty, p.thumb
 FROM seedDay s JOIN seedPattern p ON p.dayMod = s.d % 3 ORDER BY p.idBookProgram, s.d;
INSERT INTO BookSet (programName, bookDay, idBookProgram, idExerciseSet, setOrderNumber, exerciseVariation,
   workoutStyle, pause, contractionDuration, txtCustom, timeStart, timeDuration)
 SELECT p.programName, s.d, p.idBookProgram, p.ord, p.ord, p.variation, p.style, 0, 0, '', p.tStart, p.tDur
 FROM seedDay s JOIN seedPattern p ON p.dayMod = s.d % 3 ORDER BY p.idBookProgram, s.d, p.ord;
DROP TABLE seedPattern;
DROP TABLE seedDay;

-- quick-workout circuits read when the preference randomQuickWorkouts is false (day 1, one set per pool)
INSERT INTO BookSet (programName, bookDay, idBookProgram, idExerciseSet, setOrderNumber, exerciseVariation,
   workoutStyle, pause, contractionDuration, txtCustom, timeStart, timeDuration) VALUES
 ('Circuit Beginner',1,0,1,1,'LEGS_E36_V01','TABATAS',0,0,'',0,30),
 ('Circuit Beginner',1,0,2,2,'ALL_E01_V01','TABATAS',0,0,'',30,30),
 ('Circuit Beginner',1,0,3,3,'CORE_E22_V01','TABATAS',0,0,'',60,30),
 ('Circuit Beginner',1,0,4,4,'CORE_E29_V01','TABATAS',0,0,'',90,30),
 ('Circuit Intermediate',1,0,1,1,'LEGS_E32_V03','TABATAS',0,0,'',0,30),
 ('Circuit Intermediate',1,0,2,2,'PUSH_E21_V01','TABATAS',0,0,'',30,30),
 ('Circuit Intermediate',1,0,3,3,'CORE_E22_V02','TABATAS',0,0,'',60,30),
 ('Circuit Intermediate',1,0,4,4,'CORE_E30_V01','TABATAS',0,0,'',90,30),
 ('Circuit Advanced',1,0,1,1,'LEGS_E45_V01','TABATAS',0,0,'',0,30),
 ('Circuit Advanced',1,0,2,2,'PUSH_E16_V01','TABATAS',0,0,'',30,30),
 ('Circuit Advanced',1,0,3,3,'ALL_E03_V02','TABATAS',0,0,'',60,30),
 ('Circuit Advanced',1,0,4,4,'CORE_E12_V01','TABATAS',0,0,'',90,30),
 ('Circuit Elite',1,0,1,1,'LEGS_E37_V01','TABATAS',0,0,'',0,30),
 ('Circuit Elite',1,0,2,2,'PUSH_E06_V01','TABATAS',0,0,'',30,30),
 ('Circuit Elite',1,0,3,3,'CORE_E13_V02','TABATAS',0,0,'',60,30),
 ('Circuit Elite',1,0,4,4,'LEGS_E47_V01','TABATAS',0,0,'',90,30);

PRAGMA user_version = 2;
