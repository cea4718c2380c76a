-- Schema and sample data of the client (EST cluster search).
CREATE DATABASE IF NOT EXISTS `est_client`;
USE `est_client`;

-- Species known to the client, ins_ncbi / ins_tigr = -1 means not installed
DROP TABLE IF EXISTS available_species;
CREATE TABLE available_species (code_specie VARCHAR(8) NOT NULL PRIMARY KEY, ncbi_release INT, ins_ncbi INT, tigr_code VARCHAR(8), tigr_release INT, ins_tigr INT, name VARCHAR(64)) ENGINE=InnoDB;
INSERT INTO available_species VALUES
('Hs', 180, 1, 'HGI', 15, 1, 'Homo_sapiens'),
('Mm', 160, 1, 'MGI', 14, 1, 'Mus_musculus'),
('Rn', 150, -1, 'RGI', 13, -1, 'Rattus_norvegicus');

DROP TABLE IF EXISTS available_species_info;
CREATE TABLE available_species_info (code_specie VARCHAR(8), info TEXT) ENGINE=InnoDB;
INSERT INTO available_species_info VALUES
('Hs', 'Homo sapiens sample data: 12 clusters, 689 ESTs, 8 libraries, 11 GO annotations. Cluster 101 holds 600 generated ESTs.'),
('Mm', 'Mus musculus sample data: 10 clusters, 74 ESTs, 6 libraries, 7 GO annotations.');

DROP TABLE IF EXISTS client_ip;
CREATE TABLE client_ip (ip VARCHAR(64) NOT NULL) ENGINE=InnoDB;

-- ===== Hs =====
-- wage = number of ESTs of the tissue / stage in the sample data
DROP TABLE IF EXISTS Hs_cc_tissue;
CREATE TABLE Hs_cc_tissue (code_tissue_cc INT NOT NULL PRIMARY KEY, tissue_cc VARCHAR(100), tissue_wage INT) ENGINE=InnoDB;
INSERT INTO Hs_cc_tissue VALUES
(1, 'brain', 32), (2, 'brain cortex', 10), (3, 'liver', 23),
(4, 'heart', 430), (5, 'lung', 187), (6, 'kidney', 7);
DROP TABLE IF EXISTS Hs_cc_dev_stage;
CREATE TABLE Hs_cc_dev_stage (code_dev_stage_cc INT NOT NULL PRIMARY KEY, dev_stage_cc VARCHAR(100), dev_stage_wage INT) ENGINE=InnoDB;
INSERT INTO Hs_cc_dev_stage VALUES
(1, 'adult', 479), (2, 'fetus', 16), (3, 'embryo', 7), (4, 'newborn', 187);
DROP TABLE IF EXISTS Hs_cc_title;
CREATE TABLE Hs_cc_title (code_title_cc INT NOT NULL PRIMARY KEY, title_cc VARCHAR(255)) ENGINE=InnoDB;
INSERT INTO Hs_cc_title VALUES
(1, 'Adult brain cDNA library'), (2, 'Fetal brain cDNA library'),
(3, 'Adult brain cortex normalized library'), (4, 'Adult liver cDNA library'),
(5, 'Fetal liver cDNA library'), (6, 'Adult heart cDNA library'),
(7, 'Newborn lung cDNA library'), (8, 'Embryonic kidney cDNA library');
-- lib_title -> code_title_cc, tissue -> code_tissue_cc, devstage -> code_dev_stage_cc
DROP TABLE IF EXISTS Hs_lib;
CREATE TABLE Hs_lib (code_lib INT NOT NULL PRIMARY KEY, lib_title INT, tissue INT, devstage INT) ENGINE=InnoDB;
INSERT INTO Hs_lib VALUES
(1, 1, 1, 1), (2, 2, 1, 2), (3, 3, 2, 1), (4, 4, 3, 1),
(5, 5, 3, 2), (6, 6, 4, 1), (7, 7, 5, 4), (8, 8, 6, 3);
DROP TABLE IF EXISTS Hs_est;
CREATE TABLE Hs_est (code_est INT NOT NULL PRIMARY KEY, est_accession VARCHAR(20), code_lib_in INT, code_clu INT, KEY idx_code_clu (code_clu), KEY idx_code_lib_in (code_lib_in)) ENGINE=InnoDB;
INSERT INTO Hs_est VALUES
(1, 'AA012007', 1, 102), (2, 'AA012014', 1, 102), (3, 'AA012021', 1, 102), (4, 'AA012028', 1, 102), (5, 'AA012035', 1, 102),
(6, 'AA012042', 1, 102), (7, 'AW012049', 3, 102), (8, 'AW012056', 3, 102), (9, 'AA012063', 1, 103), (10, 'AA012070', 1, 103),
(11, 'AA012077', 1, 103), (12, 'AI012084', 2, 103), (13, 'AI012091', 2, 103), (14, 'BE012098', 4, 103), (15, 'BE012105', 4, 103),
(16, 'BE012112', 4, 103), (17, 'BE012119', 4, 103), (18, 'BE012126', 4, 103), (19, 'AI012133', 2, 104), (20, 'AI012140', 2, 104),
(21, 'AI012147', 2, 104), (22, 'AI012154', 2, 104), (23, 'AI012161', 2, 104), (24, 'BF012168', 5, 104), (25, 'AA012175', 1, 105),
(26, 'AA012182', 1, 105), (27, 'BE012189', 4, 105), (28, 'BE012196', 4, 105), (29, 'BE012203', 4, 105), (30, 'BE012210', 4, 105),
(31, 'BF012217', 5, 105), (32, 'BF012224', 5, 105), (33, 'BG012231', 6, 105), (34, 'BG012238', 6, 105), (35, 'AA012245', 1, 106),
(36, 'AA012252', 1, 106), (37, 'AA012259', 1, 106), (38, 'BI012266', 7, 106), (39, 'BI012273', 7, 106), (40, 'BI012280', 7, 106),
(41, 'CA012287', 8, 106), (42, 'CA012294', 8, 106), (43, 'CA012301', 8, 106), (44, 'CA012308', 8, 106), (45, 'AW012315', 3, 107),
(46, 'AW012322', 3, 107), (47, 'AW012329', 3, 107), (48, 'AW012336', 3, 107), (49, 'AW012343', 3, 107), (50, 'AW012350', 3, 107),
(51, 'BE012357', 4, 107), (52, 'BE012364', 4, 107), (53, 'AA012371', 1, 108), (54, 'AA012378', 1, 108), (55, 'AA012385', 1, 108),
(56, 'AA012392', 1, 108), (57, 'AA012399', 1, 108), (58, 'AA012406', 1, 108), (59, 'AA012413', 1, 108), (60, 'AI012420', 2, 108),
(61, 'AI012427', 2, 108), (62, 'AI012434', 2, 108), (63, 'BE012441', 4, 108), (64, 'BE012448', 4, 108), (65, 'BE012455', 4, 109),
(66, 'BE012462', 4, 109), (67, 'BE012469', 4, 109), (68, 'BE012476', 4, 109), (69, 'BF012483', 5, 109), (70, 'BF012490', 5, 109),
(71, 'BF012497', 5, 109), (72, 'BG012504', 6, 109), (73, 'BG012511', 6, 110), (74, 'BG012518', 6, 110), (75, 'BG012525', 6, 110),
(76, 'BI012532', 7, 110), (77, 'BI012539', 7, 110), (78, 'CA012546', 8, 110), (79, 'AA012553', 1, 111), (80, 'BG012560', 6, 111),
(81, 'BG012567', 6, 111), (82, 'BG012574', 6, 111), (83, 'BG012581', 6, 111), (84, 'BI012588', 7, 111), (85, 'BI012595', 7, 111),
(86, 'AW012602', 3, 112), (87, 'AW012609', 3, 112), (88, 'CA012616', 8, 112), (89, 'CA012623', 8, 112);
-- cluster 101: 600 generated ESTs, 420 in library 6 and 180 in library 7
INSERT INTO Hs_est (code_est, est_accession, code_lib_in, code_clu)
WITH RECURSIVE seq(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM seq WHERE n < 600)
SELECT 1000 + n, CONCAT('BX', LPAD(n, 6, '0')), CASE WHEN n <= 420 THEN 6 ELSE 7 END, 101 FROM seq;
-- unigene 0 = no UniGene cluster
DROP TABLE IF EXISTS Hs_clu_nb;
CREATE TABLE Hs_clu_nb (code_clu_list INT NOT NULL PRIMARY KEY, nb_est INT, nb_go INT, unigene INT) ENGINE=InnoDB;
INSERT INTO Hs_clu_nb VALUES
(101, 600, 3, 75), (102, 8, 2, 2012), (103, 10, 1, 3405), (104, 6, 0, 0),
(105, 10, 2, 5120), (106, 10, 0, 0), (107, 8, 0, 7788), (108, 12, 2, 2012),
(109, 8, 0, 0), (110, 6, 1, 9031), (111, 7, 0, 4410), (112, 4, 0, 0);
-- cluster codes of the previous release -> current codes
DROP TABLE IF EXISTS Hs_old;
CREATE TABLE Hs_old (old_code_clu INT NOT NULL PRIMARY KEY, new_code_clu INT) ENGINE=InnoDB;
INSERT INTO Hs_old VALUES
(90, 104), (95, 108), (101, 101), (102, 102),
(103, 105), (106, 106), (110, 110);
DROP TABLE IF EXISTS Hs_go;
CREATE TABLE Hs_go (code_clu_go INT, go_id VARCHAR(12), go_term VARCHAR(255), go_type VARCHAR(20), go_pep VARCHAR(40), KEY idx_code_clu_go (code_clu_go)) ENGINE=InnoDB;
INSERT INTO Hs_go VALUES
(101, 'GO:0003774', 'motor activity', 'function', 'GOA_SPTR|P12883'),
(101, 'GO:0006936', 'muscle contraction', 'process', 'GOA_SPTR|P12883'),
(101, 'GO:0016459', 'myosin complex', 'component', 'GOA_human|P12883'),
(102, 'GO:0005634', 'nucleus', 'component', 'GOA_human|Q9H0H5'),
(102, 'GO:0003677', 'DNA binding', 'function', 'GOA_human|Q9H0H5'),
(103, 'GO:0005524', 'ATP binding', 'function', 'UniProt|O00123'),
(105, 'GO:0006629', 'lipid metabolic process', 'process', 'GOA_SPTR|P02647'),
(105, 'GO:0005576', 'extracellular region', 'component', 'GOA_SPTR|P02647'),
(108, 'GO:0007268', 'synaptic transmission', 'process', 'GOA_SPTR|P21579'),
(108, 'GO:0005886', 'plasma membrane', 'component', 'UniProt|P21579'),
(110, 'GO:0006412', 'translation', 'process', 'GOA_SPTR|P62753');

-- ===== Mm =====
-- wage = number of ESTs of the tissue / stage in the sample data
DROP TABLE IF EXISTS Mm_cc_tissue;
CREATE TABLE Mm_cc_tissue (code_tissue_cc INT NOT NULL PRIMARY KEY, tissue_cc VARCHAR(100), tissue_wage INT) ENGINE=InnoDB;
INSERT INTO Mm_cc_tissue VALUES
(1, 'brain', 17), (2, 'brain stem', 9), (3, 'liver', 26),
(4, 'spleen', 10), (5, 'testis', 12);
DROP TABLE IF EXISTS Mm_cc_dev_stage;
CREATE TABLE Mm_cc_dev_stage (code_dev_stage_cc INT NOT NULL PRIMARY KEY, dev_stage_cc VARCHAR(100), dev_stage_wage INT) ENGINE=InnoDB;
INSERT INTO Mm_cc_dev_stage VALUES
(1, 'adult', 42), (2, 'embryo', 13), (3, 'newborn', 9), (4, 'juvenile', 10);
DROP TABLE IF EXISTS Mm_cc_title;
CREATE TABLE Mm_cc_title (code_title_cc INT NOT NULL PRIMARY KEY, title_cc VARCHAR(255)) ENGINE=InnoDB;
INSERT INTO Mm_cc_title VALUES
(1, 'Adult brain cDNA library'), (2, 'Newborn brain stem cDNA library'),
(3, 'Adult liver cDNA library'), (4, 'Embryonic liver cDNA library'),
(5, 'Juvenile spleen cDNA library'), (6, 'Adult testis cDNA library');
-- lib_title -> code_title_cc, tissue -> code_tissue_cc, devstage -> code_dev_stage_cc
DROP TABLE IF EXISTS Mm_lib;
CREATE TABLE Mm_lib (code_lib INT NOT NULL PRIMARY KEY, lib_title INT, tissue INT, devstage INT) ENGINE=InnoDB;
INSERT INTO Mm_lib VALUES
(1, 1, 1, 1), (2, 2, 2, 3), (3, 3, 3, 1), (4, 4, 3, 2),
(5, 5, 4, 4), (6, 6, 5, 1);
DROP TABLE IF EXISTS Mm_est;
CREATE TABLE Mm_est (code_est INT NOT NULL PRIMARY KEY, est_accession VARCHAR(20), code_lib_in INT, code_clu INT, KEY idx_code_clu (code_clu), KEY idx_code_lib_in (code_lib_in)) ENGINE=InnoDB;
INSERT INTO Mm_est VALUES
(1, 'AV034007', 1, 201), (2, 'AV034014', 1, 201), (3, 'AV034021', 1, 201), (4, 'AV034028', 1, 201), (5, 'AV034035', 1, 201),
(6, 'AV034042', 1, 201), (7, 'BY034049', 3, 201), (8, 'BY034056', 3, 201), (9, 'AV034063', 1, 202), (10, 'AV034070', 1, 202),
(11, 'BB034077', 2, 202), (12, 'BB034084', 2, 202), (13, 'BB034091', 2, 202), (14, 'CF034098', 4, 202), (15, 'CF034105', 4, 202),
(16, 'CF034112', 4, 202), (17, 'CF034119', 4, 202), (18, 'CF034126', 4, 202), (19, 'BY034133', 3, 203), (20, 'BY034140', 3, 203),
(21, 'BY034147', 3, 203), (22, 'BY034154', 3, 203), (23, 'BY034161', 3, 203), (24, 'BY034168', 3, 203), (25, 'BY034175', 3, 203),
(26, 'CF034182', 4, 203), (27, 'CF034189', 4, 203), (28, 'CK034196', 5, 203), (29, 'AV034203', 1, 204), (30, 'AV034210', 1, 204),
(31, 'AV034217', 1, 204), (32, 'AV034224', 1, 204), (33, 'AV034231', 1, 204), (34, 'CX034238', 6, 204), (35, 'BB034245', 2, 205),
(36, 'BB034252', 2, 205), (37, 'BB034259', 2, 205), (38, 'BB034266', 2, 205), (39, 'CK034273', 5, 205), (40, 'CK034280', 5, 205),
(41, 'CK034287', 5, 205), (42, 'CK034294', 5, 205), (43, 'CK034301', 5, 206), (44, 'CK034308', 5, 206), (45, 'CK034315', 5, 206),
(46, 'CX034322', 6, 206), (47, 'CX034329', 6, 206), (48, 'CX034336', 6, 206), (49, 'AV034343', 1, 207), (50, 'AV034350', 1, 207),
(51, 'AV034357', 1, 207), (52, 'BY034364', 3, 207), (53, 'BY034371', 3, 207), (54, 'BY034378', 3, 207), (55, 'CX034385', 6, 207),
(56, 'CX034392', 6, 207), (57, 'CF034399', 4, 208), (58, 'CF034406', 4, 208), (59, 'CF034413', 4, 208), (60, 'CF034420', 4, 208),
(61, 'CF034427', 4, 208), (62, 'CF034434', 4, 208), (63, 'AV034441', 1, 209), (64, 'CX034448', 6, 209), (65, 'CX034455', 6, 209),
(66, 'CX034462', 6, 209), (67, 'CX034469', 6, 209), (68, 'CX034476', 6, 209), (69, 'CX034483', 6, 209), (70, 'BB034490', 2, 210),
(71, 'BB034497', 2, 210), (72, 'BY034504', 3, 210), (73, 'CK034511', 5, 210), (74, 'CK034518', 5, 210);
-- unigene 0 = no UniGene cluster
DROP TABLE IF EXISTS Mm_clu_nb;
CREATE TABLE Mm_clu_nb (code_clu_list INT NOT NULL PRIMARY KEY, nb_est INT, nb_go INT, unigene INT) ENGINE=InnoDB;
INSERT INTO Mm_clu_nb VALUES
(201, 8, 2, 1130), (202, 10, 0, 0), (203, 10, 2, 4520), (204, 6, 1, 1130),
(205, 8, 0, 0), (206, 6, 1, 8801), (207, 8, 0, 2299), (208, 6, 0, 0),
(209, 7, 1, 6610), (210, 5, 0, 0);
-- cluster codes of the previous release -> current codes
DROP TABLE IF EXISTS Mm_old;
CREATE TABLE Mm_old (old_code_clu INT NOT NULL PRIMARY KEY, new_code_clu INT) ENGINE=InnoDB;
INSERT INTO Mm_old VALUES
(150, 203), (160, 208), (201, 201), (202, 204),
(203, 203), (205, 205);
DROP TABLE IF EXISTS Mm_go;
CREATE TABLE Mm_go (code_clu_go INT, go_id VARCHAR(12), go_term VARCHAR(255), go_type VARCHAR(20), go_pep VARCHAR(40), KEY idx_code_clu_go (code_clu_go)) ENGINE=InnoDB;
INSERT INTO Mm_go VALUES
(201, 'GO:0005634', 'nucleus', 'component', 'GOA_SPTR|Q61747'),
(201, 'GO:0006355', 'regulation of transcription, DNA-templated', 'process', 'GOA_SPTR|Q61747'),
(203, 'GO:0005739', 'mitochondrion', 'component', 'IPI|IPI00123456'),
(203, 'GO:0016491', 'oxidoreductase activity', 'function', 'GOA_SPTR|P24270'),
(204, 'GO:0007399', 'nervous system development', 'process', 'GOA_human|Q9H0H5'),
(206, 'GO:0007283', 'spermatogenesis', 'process', 'GOA_SPTR|P35550'),
(209, 'GO:0005515', 'protein binding', 'function', 'IPI|IPI00987654');
