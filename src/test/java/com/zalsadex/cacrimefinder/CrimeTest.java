/*
 * Checks how a crime turns its severity, terms, probation jail range and eligibility into the
 * exposure text and the probation caption and text. Every case is built by one helper, and only
 * the varying fields differ.
 */
package com.zalsadex.cacrimefinder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The exposure and probation texts of a crime. */
public class CrimeTest {
    /**
     * Gives every crime the same stored exposure text. The felony case can then show that this
     * text passes through unchanged.
     */
    private static Crime crime(String severity, int low, int up, int probMin, int probMax, String eligibility) {
        Crime crime = new Crime();
        crime.setSeverity(severity);
        crime.setExposure("2-3-4y");
        crime.setLowTerm(low);
        crime.setUpTerm(up);
        crime.setProbationMinJailTime(probMin);
        crime.setProbationMaxJailTime(probMax);
        crime.setProbationEligibility(eligibility);
        return crime;
    }

    @Test
    public void exposureIsTheFelonyTermOrTheJailRange() {
        // A felony shows the stored exposure as is, while a misdemeanor shows a day range, with
        // 364 days printed as 1y. In the third case the lower bound is 4, the probation minimum,
        // not the low term of 96.
        assertEquals("2-3-4y", crime("Felony", 2, 4, 0, 364, "Eligible").getExposureString());
        assertEquals("0d - 1y", crime("Misdemeanor", 0, 364, 0, 364, "Eligible").getExposureString());
        assertEquals("4d - 180d", crime("Misdemeanor", 96, 180, 4, 180, "Eligible").getExposureString());
    }

    @Test
    public void probationTextFollowsTheJailTimesAndTheEligibility() {
        // Pairs each eligibility value with the text expected for it. A value outside the table
        // gives an empty text.
        String[][] eligibility = {{"Eligible", "Eligible"}, {"Ineligible", "Ineligible"}, {"Unusual", "\"Unusual case\" finding"},
                {"Special+A", "Sex Offense finding"}, {"Special+B", "Sex Offense finding"}, {"Unusual+A", "Unusual/Sex finding"}, {"Other", ""}};
        for (String[] e : eligibility) {
            // A probation jail maximum of 0 always gives the caption "Probation", and the text
            // then comes from the eligibility alone.
            Crime noJail = crime("Felony", 2, 4, 0, 0, e[0]);
            assertEquals("Probation", noJail.getProbExp("Caption"));
            assertEquals(e[1], noJail.getProbExp("Exp"));
        }

        // The low term of 96 differs from the probation minimum of 4, so the term range is shown
        // as plain numbers under "Without Probation".
        Crime dui = crime("Misdemeanor", 96, 180, 4, 180, "Eligible");
        assertEquals("Without Probation", dui.getProbExp("Caption"));
        assertEquals("96 - 180", dui.getProbExp("Exp"));

        // When the probation range equals the term range, both the caption and the text are empty.
        Crime sameAsLowTerm = crime("Misdemeanor", 0, 364, 0, 364, "Eligible");
        assertEquals("", sameAsLowTerm.getProbExp("Caption"));
        assertEquals("", sameAsLowTerm.getProbExp("Exp"));

        // A felony with a jail range shows that range, formatted like a misdemeanor's exposure,
        // under "With Probation".
        Crime felony = crime("Felony", 2, 4, 0, 364, "Eligible");
        assertEquals("With Probation", felony.getProbExp("Caption"));
        assertEquals("0d - 1y", felony.getProbExp("Exp"));
    }
}
