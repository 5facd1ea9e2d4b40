/*
 * Same shape as OpeningHours, but open_now and day are Strings and Open sits directly in this
 * class instead of inside Periods, so those fields keep whatever text they are filled with.
 * isOpen_now returns that String, not a boolean, and may return null.
 */
package com.fenlebex.pmf.models;

import java.util.List;

public class OpeningHoursNew {

    private String open_now;
    private List<Periods> periods;
    private List<String> weekday_text;


    public String isOpen_now() {
        return open_now;
    }


    public List<Periods> getPeriods() {
        return periods;
    }

    public List<String> getWeekday_text() {
        return weekday_text;
    }


    public class Periods {
        private Open open, close;

        public Open getClose() {
            return close;
        }

        public Open getOpen() {
            return open;
        }

    }

    public class Open {
        private String time;
        private String day;

        public String getDay() {
            return day;
        }

        public String getTime() {
            return time;
        }
    }
}
