-- Seed rows a first start needs.

INSERT INTO T_ETL_DATE (ETL_DATE) VALUES (TRUNC(SYSDATE));
