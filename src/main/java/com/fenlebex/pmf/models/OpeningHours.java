/*
 * Models opening hours with an open-now flag, weekly periods and one display line per weekday.
 * Each Periods entry holds open and close points, both typed Open, with day as an int and time as
 * a string. Fields are filled by reflection; only open_now has a setter.
 */
package com.fenlebex.pmf.models;

import java.util.List;

public class OpeningHours {

    private boolean open_now;
    private List<Periods> periods;
    private List<String> weekday_text;


    public boolean isOpen_now() {
        return open_now;
    }

    public void setOpen_now(boolean open_now) {
        this.open_now = open_now;
    }

    public List<Periods> getPeriods() {
        return periods;
    }

    public List<String> getWeekday_text() {
        return weekday_text;
    }


    public class Periods {
        /**
         * close reuses the Open type, so a closing point has the same day and time fields as an
         * opening one, and either may be null if absent.
         */
        private Open open, close;

        public Open getClose() {
            return close;
        }

        public Open getOpen() {
            return open;
        }

        public class Open {
            private String time;
            private int day;

            public int getDay() {
                return day;
            }

            public String getTime() {
                return time;
            }
        }

    }
}
