package com.norroro.weathercommon;

public final class R {

    public static final class dimen {

        public static final int snow_radius_5DP = 0x7f07016d;
        public static final int snow_radius_4DP = 0x7f07016c;
        public static final int snow_radius_3DP = 0x7f07016b;
        public static final int snow_radius_2DP = 0x7f07016a;

        public static final int rain_width_offset = 0x7f070152;

        public static final int rain_length_big = 0x7f07014d;
        public static final int rain_width_small = 0x7f070153;
        public static final int rain_length_small = 0x7f07014e;
        public static final int rain_width_big = 0x7f070151;

        public static final int rain_width_6DP = 0x7f070150;

        public static final int rain_width_4DP = 0x7f07014f;
    }

    public static final class color {
        public static final int gray = 0x7f060094;
        public static final int white = 0x7f060100;
    }

    public static final class string {
        public static final int app_name = 0x7f100048;
    }

    public static final class drawable {
        public static final int thunder2 = 0x7f08041e;
        public static final int thunder1 = 0x7f08041d;
        public static final int thunder = 0x7f08041c;
        public static final int tree_body_left = 0x7f080423;
        public static final int tree_body_right = 0x7f080424;
        public static final int tree_head_left = 0x7f080425;
        public static final int tree_head_right = 0x7f080426;
        public static final int sunshine = 0x7f08040f;
        public static final int sunny_morning1 = 0x7f080407;
        public static final int sunny_night4 = 0x7f08040e;
        public static final int sunny_night3 = 0x7f08040d;
        public static final int sunny_night2 = 0x7f08040c;
        public static final int sunny_night1 = 0x7f08040b;
        public static final int sunny_morning3 = 0x7f080409;
        public static final int sunny_morning2 = 0x7f080408;
        public static final int sunny_afternoon4 = 0x7f080406;
        public static final int sunny_afternoon2 = 0x7f080404;
        public static final int sunny_afternoon1 = 0x7f080403;
        public static final int sunny_morning4 = 0x7f08040a;
        public static final int sunny_afternoon3 = 0x7f080405;
        public static final int smoke3 = 0x7f080400;
        public static final int smoke2 = 0x7f0803ff;
        public static final int smoke1 = 0x7f0803fe;
        public static final int foggy = 0x7f08016a;
        public static final int flash2 = 0x7f080169;
        public static final int flash1 = 0x7f080168;
        public static final int halo1 = 0x7f080181;
        public static final int house_smoke = 0x7f080184;
        public static final int foreground_sunny_night = 0x7f080171;
        public static final int halo2 = 0x7f080182;
        public static final int halo3 = 0x7f080183;
        public static final int foreground_sunny = 0x7f080170;
        public static final int bird_body = 0x7f0800e6;
        public static final int house_z2 = 0x7f080186;
        public static final int cloud2_gp = 0x7f080118;
        public static final int bird_head1 = 0x7f0800e7;
        public static final int bird_head2 = 0x7f0800e8;
        public static final int cloud5_gp = 0x7f08011e;
        public static final int bg_tree_frosty = 0x7f0800cd;
        public static final int bird_head3 = 0x7f0800e9;
        public static final int house_z1 = 0x7f080185;
        public static final int cloud4_gp = 0x7f08011c;
        public static final int bird_music2 = 0x7f0800eb;
        public static final int house_z3 = 0x7f080187;
        public static final int bg_house_frosty = 0x7f08009f;
        public static final int bird_music1 = 0x7f0800ea;
        public static final int bg_house_rainy = 0x7f0800a1;
        public static final int bg_house_frosty_night = 0x7f0800a0;
        public static final int bg_house_black = 0x7f08009e;
        public static final int cloud3_gp = 0x7f08011a;
        public static final int bird_music3 = 0x7f0800ec;
        public static final int background_fog_night = 0x7f08006d;
        public static final int background_sunny = 0x7f080074;
        public static final int background_clear = 0x7f080069;
        public static final int background_sunny_night = 0x7f080075;
        public static final int background_cloudy_night = 0x7f08006b;
        public static final int bg_night_moon = 0x7f0800ab;
        public static final int background_snow_night = 0x7f080073;
        public static final int foreground_rain = 0x7f08016e;
        public static final int foreground_night = 0x7f08016d;
        public static final int foreground_morning = 0x7f08016c;
        public static final int background_frost = 0x7f08006e;
        public static final int background_fog = 0x7f08006c;
        public static final int bg_day = 0x7f08009a;
        public static final int bg_house = 0x7f08009d;
        public static final int cloud7 = 0x7f080120;

        public static final int foreground_snow = 0x7f08016f;

        public static final int background_frost_night = 0x7f08006f;
        public static final int cloud6 = 0x7f08011f;
        public static final int cloud5 = 0x7f08011d;
        public static final int cloud4 = 0x7f08011b;
        public static final int cloud3 = 0x7f080119;
        public static final int background_rain = 0x7f080070;
        public static final int night = 0x7f0803bf;
        public static final int day = 0x7f080139;
        public static final int cloud2 = 0x7f080117;
        public static final int background_rain_night = 0x7f080071;
        public static final int cloud1_gp = 0x7f080116;
        public static final int background_snow = 0x7f080072;
        public static final int cloud1 = 0x7f080115;
        public static final int background_thunder_night = 0x7f080077;
        public static final int background_cloudy = 0x7f08006a;
        public static final int background_thunder = 0x7f080076;
    }
}
