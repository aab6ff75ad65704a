INSERT INTO bms_log (their_application) SELECT CASEWHEN(MOD(X, 2) = 0, 'bms', 'cms') FROM SYSTEM_RANGE(1, 120);
