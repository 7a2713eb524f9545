/*
 * Declares a tree of nested static classes with no fields or methods, so none of them can hold any
 * data. Most groups pair an Imperial class with a Metric class. Suffixes of one to twenty-seven
 * X's give each pair its own simple names, so two pairs never share a name even though they sit in
 * different outer classes.
 */
package com.norroro.weather.bean;

/**
 * Outer class is only a namespace: every nested class is static, so each can be created without an
 * outer instance.
 */
public class Weatherbean {

    /**
     * One Imperial and one Metric class, both empty; the nine X's set this pair's names apart from
     * every other pair.
     */
    public static class Past24HourTemperatureDepartureBean {

        public static class ImperialBeanXXXXXXXXX {
        }

        public static class MetricBeanXXXXXXXXX {
        }
    }

    public static class ApparentTemperatureBean {

        public static class ImperialBeanXXXXXXXXXX {
        }

        public static class MetricBeanXXXXXXXXXX {
        }
    }

    /**
     * Three range groups, each with a minimum and a maximum class that hold an Imperial/Metric
     * pair, three levels below this class.
     */
    public static class TemperatureSummaryBean {

        public static class Past6HourRangeBean {

            public static class MinimumBean {

                public static class ImperialBeanXXXXXXXXXXXXXXXXXXXXXX {
                }

                public static class MetricBeanXXXXXXXXXXXXXXXXXXXXXX {
                }
            }

            public static class MaximumBean {

                public static class ImperialBeanXXXXXXXXXXXXXXXXXXXXXXX {
                }

                public static class MetricBeanXXXXXXXXXXXXXXXXXXXXXXX {
                }
            }
        }

        public static class Past12HourRangeBean {

            /**
             * The X suffix separates MinimumBeanX from MinimumBean in the six-hour group, and the
             * twenty-four-hour group uses XX for the same purpose.
             */
            public static class MinimumBeanX {

                public static class ImperialBeanXXXXXXXXXXXXXXXXXXXXXXXX {
                }

                public static class MetricBeanXXXXXXXXXXXXXXXXXXXXXXXX {
                }
            }

            public static class MaximumBeanX {

                public static class ImperialBeanXXXXXXXXXXXXXXXXXXXXXXXXX {
                }

                public static class MetricBeanXXXXXXXXXXXXXXXXXXXXXXXXX {
                }
            }
        }

        public static class Past24HourRangeBean {

            public static class MinimumBeanXX {

                public static class ImperialBeanXXXXXXXXXXXXXXXXXXXXXXXXXX {
                }

                public static class MetricBeanXXXXXXXXXXXXXXXXXXXXXXXXXX {
                }
            }

            public static class MaximumBeanXX {

                public static class ImperialBeanXXXXXXXXXXXXXXXXXXXXXXXXXXX {
                }

                public static class MetricBeanXXXXXXXXXXXXXXXXXXXXXXXXXXX {
                }
            }
        }
    }

    /**
     * Eight groups, each with its own empty pair. The suffixes run from 14 X's in
     * PrecipitationBean up to 21 in Past24HoursBean.
     */
    public static class PrecipitationSummaryBean {

        public static class Past24HoursBean {

            public static class ImperialBeanXXXXXXXXXXXXXXXXXXXXX {
            }

            public static class MetricBeanXXXXXXXXXXXXXXXXXXXXX {
            }
        }

        public static class Past18HoursBean {

            public static class ImperialBeanXXXXXXXXXXXXXXXXXXXX {
            }

            public static class MetricBeanXXXXXXXXXXXXXXXXXXXX {
            }
        }

        public static class Past12HoursBean {

            public static class ImperialBeanXXXXXXXXXXXXXXXXXXX {
            }

            public static class MetricBeanXXXXXXXXXXXXXXXXXXX {
            }
        }

        public static class Past9HoursBean {

            public static class ImperialBeanXXXXXXXXXXXXXXXXXX {
            }

            public static class MetricBeanXXXXXXXXXXXXXXXXXX {
            }
        }

        public static class Past6HoursBean {

            public static class ImperialBeanXXXXXXXXXXXXXXXXX {
            }

            public static class MetricBeanXXXXXXXXXXXXXXXXX {
            }
        }

        public static class Past3HoursBean {

            public static class ImperialBeanXXXXXXXXXXXXXXXX {
            }

            public static class MetricBeanXXXXXXXXXXXXXXXX {
            }
        }

        public static class PastHourBean {

            public static class ImperialBeanXXXXXXXXXXXXXXX {
            }

            public static class MetricBeanXXXXXXXXXXXXXXX {
            }
        }

        public static class PrecipitationBean {

            public static class ImperialBeanXXXXXXXXXXXXXX {
            }

            public static class MetricBeanXXXXXXXXXXXXXX {
            }
        }
    }

    public static class Precip1hrBean {

        public static class ImperialBeanXXXXXXXXXXXXX {
        }

        public static class MetricBeanXXXXXXXXXXXXX {
        }
    }

    public static class WetBulbTemperatureBean {

        public static class ImperialBeanXXXXXXXXXXXX {
        }

        public static class MetricBeanXXXXXXXXXXXX {
        }
    }

    public static class WindChillTemperatureBean {

        public static class ImperialBeanXXXXXXXXXXX {
        }

        public static class MetricBeanXXXXXXXXXXX {
        }
    }

    /**
     * Has no nested pair, unlike most of its siblings; DirectionBean and LocalSourceBean are empty
     * in the same way.
     */
    public static class PressureTendencyBean {
    }

    public static class PressureBean {

        public static class ImperialBeanXXXXXXXX {
        }

        public static class MetricBeanXXXXXXXX {
        }
    }

    public static class CeilingBean {

        public static class ImperialBeanXXXXXXX {
        }

        public static class MetricBeanXXXXXXX {
        }
    }

    public static class VisibilityBean {

        public static class ImperialBeanXXXXXX {
        }

        public static class MetricBeanXXXXXX {
        }
    }

    /**
     * The speed pair sits one level deeper here. SpeedBeanX differs from WindBean's SpeedBean only
     * by its suffix.
     */
    public static class WindGustBean {

        public static class SpeedBeanX {

            public static class ImperialBeanXXXXX {
            }

            public static class MetricBeanXXXXX {
            }
        }
    }

    public static class WindBean {

        public static class SpeedBean {

            public static class ImperialBeanXXXX {
            }

            public static class MetricBeanXXXX {
            }
        }

        public static class DirectionBean {
        }
    }

    public static class DewPointBean {

        public static class ImperialBeanXXX {
        }

        public static class MetricBeanXXX {
        }
    }

    public static class RealFeelTemperatureShadeBean {

        public static class ImperialBeanXX {
        }

        public static class MetricBeanXX {
        }
    }

    public static class RealFeelTemperatureBean {

        public static class ImperialBeanX {
        }

        public static class MetricBeanX {
        }
    }

    /**
     * The only unit pair whose names carry no suffix.
     */
    public static class TemperatureBean {

        public static class ImperialBean {
        }

        public static class MetricBean {
        }
    }

    public static class LocalSourceBean {
    }
}
