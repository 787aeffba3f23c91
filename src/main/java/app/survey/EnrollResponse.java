/*
 * Gson fills these fields from the search reply; rows and name stay null when the reply lacks
 * them.
 */
package app.survey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The survey enrolments of the user found by rest/search/p_encuesta_respondidasSearch: each row is
 * a survey the user is enrolled in, with its name; total counts them.
 */
public class EnrollResponse {
    private int total;
    private List<Enrollment> rows;

    /**
     * Returns the reply's total as given, not the size of rows.
     */
    public int getPendingCount() {
        return total;
    }

    public List<Enrollment> getRows() {
        return rows;
    }

    public static class Enrollment {
        @SerializedName("enc_cnombre")
        private String name;

        public String getName() {
            return name;
        }
    }
}
