-- ===================================================================
-- dbYAYOG_USER: user data, created empty by DatabaseHelperUser.createDatabaseFromFile (first install)
-- Do NOT create tblTranslations here: ObjWorkout(Cursor,db,id,lang) names it unqualified
-- on a user connection and must resolve to staticDB.tblTranslations.
-- No NOT NULL on data columns: SQLiteDatabase.insert() fails silently (-1) on a violation.
-- Same format as dbYAYOG.sql: statements end at a line ending in ';', '--' lines are skipped.
-- ===================================================================
CREATE TABLE tblSavedWorkouts (
  _id            INTEGER PRIMARY KEY AUTOINCREMENT,
  txtName        TEXT,       -- favourite name / workout name ('.txt' stripped)
  txtDescription TEXT,
  txtType        TEXT,       -- 'Favourite' for favourites; anything else = history
  dtTimestamp    TEXT,       -- 'yyyy-MM-dd HH:mm:ss' (parsed by history/sync/favourites)
  txtProgramName TEXT,
  txtProgramDay  TEXT,
  txtThumbnail   TEXT        -- '<VAR>_TN' or 'EMPTY'
);

CREATE TABLE tblSavedExercises (
  _id                  INTEGER PRIMARY KEY AUTOINCREMENT,
  idWorkout            INTEGER,   -- -> tblSavedWorkouts._id
  idSet                INTEGER,   -- ObjExercise.id  (read back as setOrderNumber)
  idSetDisplay         INTEGER,   -- ObjExercise.idExerciseSet
  txtExercise          TEXT,      -- root code
  txtExerciseVariation TEXT,      -- variation code
  txtWorkoutStyle      TEXT,      -- style code (joined to staticDB.WorkoutType in export)
  timeStart            INTEGER DEFAULT 0,
  timeDuration         INTEGER DEFAULT 0,
  repTarget            INTEGER DEFAULT 0,
  repTotal             INTEGER DEFAULT 0,
  pause                INTEGER DEFAULT 0,
  contractionDuration  INTEGER DEFAULT 0,
  numRepeats           INTEGER DEFAULT 1,  -- written by ActivityWorkoutEditor.saveWorkoutDB
  txtCustom            TEXT                -- selected as se.txtCustom (never written)
);
CREATE INDEX idxSavedExercisesWorkout ON tblSavedExercises (idWorkout);
CREATE INDEX idxSavedExercisesVariation ON tblSavedExercises (txtExerciseVariation);

CREATE TABLE ProgramDay (      -- copy of staticDB.BookDay rows of the chosen program
  _id            INTEGER PRIMARY KEY AUTOINCREMENT,
  txtWorkoutType TEXT,
  txtMuscleGroup TEXT,
  difficulty     INTEGER,
  thumbnail      TEXT,
  idBookProgram  INTEGER,
  day            INTEGER,      -- INTEGER affinity: compared with bound strings
  programName    TEXT
);

CREATE TABLE ProgramSet (      -- copy of staticDB.BookSet rows, editable
  _id                 INTEGER PRIMARY KEY AUTOINCREMENT,
  idExerciseSet       INTEGER,
  timeDuration        INTEGER,
  timeStart           INTEGER,
  txtCustom           TEXT,
  idBookProgram       INTEGER,
  pause               INTEGER,
  programName         TEXT,
  contractionDuration INTEGER,
  setOrderNumber      INTEGER,
  bookDay             INTEGER,  -- INTEGER affinity: compared with bound strings
  exerciseVariation   TEXT,
  workoutStyle        TEXT,
  numRepeats          INTEGER DEFAULT 1,  -- written by ActivityWorkoutEditor.clickSaveMyProgram
  targetReps          INTEGER             -- written by ActivityWorkoutEditor.clickSaveMyProgram
);
CREATE INDEX idxProgramSet ON ProgramSet (programName, bookDay);

PRAGMA user_version = 1;
