-- Table redefinition (Oracle), run by RedefineTables as the connect string's user.
-- Moves the administrative user's tables to the data tablespace and rebuilds their indexes,
-- which the move leaves unusable, in the index tablespace.
-- Placeholders: pm.or.administrative_user, pm.data_tablespace, pm.index_tablespace.

ALTER TABLE pm.or.administrative_user.PUBUSER MOVE TABLESPACE pm.data_tablespace;
ALTER INDEX pm.or.administrative_user.PK_PUBUSER REBUILD TABLESPACE pm.index_tablespace;

ALTER TABLE pm.or.administrative_user.TASKX MOVE TABLESPACE pm.data_tablespace;
ALTER INDEX pm.or.administrative_user.PK_TASKX REBUILD TABLESPACE pm.index_tablespace;
