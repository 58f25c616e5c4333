-- Tables that only native SQL reads (the mapped entities' tables come from hbm2ddl).

-- The ETL date that a login reads (MyUserDetailService).
CREATE TABLE T_ETL_DATE (ETL_DATE DATE);
