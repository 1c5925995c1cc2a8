-- Source of src/main/assets/JuryInstruction.db, the jury instruction database that SQLiteHelper
-- copies from the assets. Page text is stored HTML-escaped: SQLiteHelper.getJuryInstruction joins
-- header.txt, a page and the footer and takes the text of that, which is the HTML it shows. The
-- instructions are short and written for this app. Rebuild: see README.md.

CREATE TABLE Codes (Id INTEGER PRIMARY KEY, codeName TEXT);
CREATE TABLE Statutes (Id INTEGER PRIMARY KEY, code_id INTEGER, statuteNumber TEXT);
CREATE TABLE JuryInstruction (Id INTEGER PRIMARY KEY, number TEXT, title TEXT);
CREATE TABLE instruction_statutes (juryInstruction_id INTEGER, statute_id INTEGER);
CREATE TABLE Pages (Id INTEGER PRIMARY KEY, juryInstruction_id INTEGER, type TEXT, text TEXT);

INSERT INTO Codes (Id, codeName) VALUES (1, 'PC'), (2, 'HS'), (3, 'VC');

INSERT INTO Statutes (Id, code_id, statuteNumber) VALUES
    (1, 1, '187'), (2, 1, '211'), (3, 1, '245(a)(1)'), (4, 1, '459'), (5, 1, '273.5'), (6, 2, '11350');

INSERT INTO JuryInstruction (Id, number, title) VALUES
    (1, '101', 'Murder'),
    (2, '102', 'Robbery'),
    (3, '103', 'Assault With a Deadly Weapon'),
    (4, '104', 'Burglary'),
    (5, '105', 'Burglary: Intent Formed Before Entry'),
    (6, '106', 'Injury to a Spouse or Cohabitant'),
    (7, '107', 'Possession of a Controlled Substance');

INSERT INTO instruction_statutes (juryInstruction_id, statute_id) VALUES
    (1, 1), (2, 2), (3, 3), (4, 4), (5, 4), (6, 5), (7, 6);

INSERT INTO Pages (Id, juryInstruction_id, type, text) VALUES
    (1, NULL, 'footer', '&lt;/body&gt;&lt;/html&gt;'),
    (2, 1, 'page', '&lt;h2&gt;101. Murder&lt;/h2&gt;&lt;p&gt;To prove murder, the People must prove that the defendant caused the death of another person and acted with malice.&lt;/p&gt;'),
    (3, 2, 'page', '&lt;h2&gt;102. Robbery&lt;/h2&gt;&lt;p&gt;To prove robbery, the People must prove that the defendant took property from another person, against that person''s will, by force or fear.&lt;/p&gt;'),
    (4, 3, 'page', '&lt;h2&gt;103. Assault With a Deadly Weapon&lt;/h2&gt;&lt;p&gt;To prove this crime, the People must prove that the defendant did an act with a deadly weapon that would probably result in force applied to another person.&lt;/p&gt;'),
    (5, 4, 'page', '&lt;h2&gt;104. Burglary&lt;/h2&gt;&lt;p&gt;To prove burglary, the People must prove that the defendant entered a building intending to commit theft or a felony.&lt;/p&gt;'),
    (6, 5, 'page', '&lt;h2&gt;105. Burglary: Intent Formed Before Entry&lt;/h2&gt;&lt;p&gt;The intent must have been held when the defendant entered. An intent formed only after entering is not enough.&lt;/p&gt;'),
    (7, 6, 'page', '&lt;h2&gt;106. Injury to a Spouse or Cohabitant&lt;/h2&gt;&lt;p&gt;To prove this crime, the People must prove that the defendant willfully inflicted a traumatic injury on a spouse or cohabitant.&lt;/p&gt;'),
    (8, 7, 'page', '&lt;h2&gt;107. Possession of a Controlled Substance&lt;/h2&gt;&lt;p&gt;To prove this crime, the People must prove that the defendant possessed a controlled substance and knew of its presence and nature.&lt;/p&gt;');
