package com.weltarex.model;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

/**
 * Holds every caption as a public static, non-final field, so any class can read or reassign them
 * directly. The static initializer below calls initCaptions once, and two helpers adjust text when
 * running on iOS.
 */
public class Caption {
    /**
     * The single-string captions are declared in string order rather than numeric order, so STR68
     * comes after STR679 and STR7 after STR699. Look a field up by its full name rather than by
     * its position.
     */
    public static String STR677;
    public static String STR678;
    public static String STR679;
    public static String STR68;
    public static String STR680;
    public static String STR681;
    public static String STR682;
    public static String STR683;
    public static String STR684;
    public static String STR685;
    public static String STR686;
    public static String STR687;
    public static String STR688;
    public static String STR689;
    public static String STR69;
    public static String STR690;
    public static String STR691;
    public static String STR692;
    public static String STR693;
    public static String STR694;
    public static String STR695;
    public static String STR696;
    public static String STR697;
    public static String STR698;
    public static String STR699;
    public static String STR7;
    public static String STR70;
    public static String STR700;
    public static String STR701;
    public static String STR702;
    public static String STR703;
    public static String STR704;
    public static String STR705;
    public static String STR706;
    public static String STR707;
    public static String STR708;
    public static String STR709;
    public static String STR71;
    public static String STR710;
    public static String STR711;
    public static String STR712;
    public static String STR713;
    public static String STR714;
    public static String STR715;
    public static String STR716;
    public static String STR717;
    public static String STR718;
    public static String STR719;
    public static String STR72;
    public static String STR720;
    public static String STR721;
    public static String STR722;
    public static String STR723;
    public static String STR724;
    public static String STR725;
    public static String STR726;
    public static String STR727;
    public static String STR728;
    public static String STR729;
    public static String STR73;
    public static String STR730;
    public static String STR731;
    public static String STR732;
    public static String STR733;
    public static String STR734;
    public static String STR735;
    public static String STR736;
    public static String STR737;
    public static String STR738;
    public static String STR739;
    public static String STR74;
    public static String STR740;
    public static String STR741;
    public static String STR742;
    public static String STR743;
    public static String STR744;
    public static String STR745;
    public static String STR746;
    public static String STR747;
    public static String STR748;
    public static String STR749;
    public static String STR75;
    public static String STR750;
    public static String STR751;
    public static String STR752;
    public static String STR753;
    public static String STR754;
    public static String STR755;
    public static String STR756;
    public static String STR757;
    public static String STR758;
    public static String STR759;
    public static String STR76;
    public static String STR760;
    public static String STR761;
    public static String STR762;
    public static String STR763;
    public static String STR764;
    public static String STR765;
    public static String STR766;
    public static String STR767;
    public static String STR768;
    public static String STR769;
    public static String STR77;
    public static String STR770;
    public static String STR771;
    public static String STR772;
    public static String STR773;
    public static String STR774;
    public static String STR775;
    public static String STR776;
    public static String STR777;
    public static String STR778;
    public static String STR779;
    public static String STR78;
    public static String STR780;
    public static String STR781;
    public static String STR782;
    public static String STR783;
    public static String STR784;
    public static String STR785;
    public static String STR786;
    public static String STR787;
    public static String STR788;
    public static String STR789;
    public static String STR79;
    public static String STR790;
    public static String STR791;
    public static String STR792;
    public static String STR793;
    public static String STR794;
    public static String STR795;
    public static String STR796;
    public static String STR797;
    public static String STR798;
    public static String STR799;
    public static String STR8;
    public static String STR80;
    public static String STR800;
    public static String STR801;
    public static String STR802;
    public static String STR803;
    public static String STR804;
    public static String STR805;
    public static String STR806;
    public static String STR807;
    public static String STR808;
    public static String STR809;
    public static String STR81;
    public static String STR810;
    public static String STR811;
    public static String STR812;
    public static String STR813;
    public static String STR814;
    public static String STR815;
    public static String STR816;
    public static String STR817;
    public static String STR818;
    public static String STR819;
    public static String STR82;
    public static String STR820;
    public static String STR821;
    public static String STR822;
    public static String STR823;
    public static String STR824;
    public static String STR825;
    public static String STR826;
    public static String STR827;
    public static String STR828;
    public static String STR829;
    public static String STR83;
    public static String STR830;
    public static String STR831;
    public static String STR832;
    public static String STR833;
    public static String STR834;
    public static String STR835;
    public static String STR836;
    public static String STR837;
    public static String STR838;
    public static String STR839;
    public static String STR84;
    public static String STR840;
    public static String STR841;
    public static String STR842;
    public static String STR843;
    public static String STR844;
    public static String STR845;
    public static String STR846;
    public static String STR847;
    public static String STR848;
    public static String STR849;
    public static String STR85;
    public static String STR850;
    public static String STR851;
    public static String STR852;
    public static String STR853;
    public static String STR854;
    public static String STR855;
    public static String STR856;
    public static String STR857;
    public static String STR858;
    public static String STR859;
    public static String STR86;
    public static String STR860;
    public static String STR861;
    public static String STR862;
    public static String STR863;
    public static String STR864;
    public static String STR865;
    public static String STR866;
    public static String STR867;
    public static String STR868;
    public static String STR869;
    public static String STR87;
    public static String STR870;
    public static String STR871;
    public static String STR872;
    public static String STR873;
    public static String STR874;
    public static String STR875;
    public static String STR876;
    public static String STR877;
    public static String STR878;
    public static String STR879;
    public static String STR88;
    public static String STR880;
    public static String STR881;
    public static String STR882;
    public static String STR883;
    public static String STR884;
    public static String STR885;
    public static String STR886;
    public static String STR887;
    public static String STR888;
    public static String STR889;
    public static String STR89;
    public static String STR890;
    public static String STR891;
    public static String STR892;
    public static String STR893;
    public static String STR894;
    public static String STR895;
    public static String STR896;
    public static String STR897;
    public static String STR898;
    public static String STR899;
    public static String STR9;
    public static String STR90;
    public static String STR900;
    public static String STR901;
    public static String STR902;
    public static String STR903;
    public static String STR904;
    public static String STR905;
    public static String STR906;
    public static String STR907;
    public static String STR908;
    public static String STR909;
    public static String STR91;
    public static String STR910;
    public static String STR911;
    public static String STR912;
    public static String STR913;
    public static String STR914;
    public static String STR915;
    public static String STR916;
    public static String STR917;
    public static String STR918;
    public static String STR919;
    public static String STR92;
    public static String STR920;
    public static String STR921;
    public static String STR922;
    public static String STR923;
    public static String STR924;
    public static String STR925;
    public static String STR926;
    public static String STR927;
    public static String STR928;
    public static String STR929;
    public static String STR93;
    public static String STR930;
    public static String STR931;
    public static String STR932;
    public static String STR933;
    public static String STR934;
    public static String STR935;
    public static String STR936;
    public static String STR937;
    public static String STR938;
    public static String STR939;
    public static String STR94;
    public static String STR940;
    public static String STR941;
    public static String STR942;
    public static String STR943;
    public static String STR944;
    public static String STR945;
    public static String STR946;
    public static String STR947;
    public static String STR948;
    public static String STR949;
    public static String STR95;
    public static String STR950;
    public static String STR951;
    public static String STR952;
    public static String STR953;
    public static String STR954;
    public static String STR955;
    public static String STR956;
    public static String STR957;
    public static String STR958;
    public static String STR959;
    public static String STR96;
    public static String STR960;
    public static String STR961;
    public static String STR962;
    public static String STR963;
    public static String STR964;
    public static String STR965;
    public static String STR966;
    public static String STR967;
    public static String STR968;
    public static String STR969;
    public static String STR97;
    public static String STR970;
    public static String STR971;
    public static String STR972;
    public static String STR973;
    public static String STR974;
    public static String STR975;
    public static String STR976;
    public static String STR977;
    public static String STR978;
    public static String STR979;
    public static String STR98;
    public static String STR980;
    public static String STR981;
    public static String STR982;
    public static String STR983;
    public static String STR984;
    public static String STR985;
    public static String STR986;
    public static String STR987;
    public static String STR988;
    public static String STR989;
    public static String STR99;
    public static String STR990;
    public static String STR991;
    public static String STR992;
    public static String STR993;
    public static String STR994;
    public static String STR995;
    public static String STR996;
    public static String STR997;
    public static String STR998;
    public static String STR999;
    /**
     * The array captions follow the same string ordering as the single strings, so STRS10 and
     * STRS100 come before STRS11.
     */
    public static String[] STRS0;
    public static String[] STRS1;
    public static String[] STRS10;
    public static String[] STRS100;
    public static String[] STRS101;
    public static String[] STRS102;
    public static String[] STRS103;
    public static String[] STRS104;
    public static String[] STRS105;
    public static String[] STRS106;
    public static String[] STRS107;
    public static String[] STRS108;
    public static String[] STRS109;
    public static String[] STRS11;
    public static String[] STRS110;
    public static String[] STRS111;
    public static String[] STRS112;
    public static String[] STRS113;
    public static String[] STRS114;
    public static String[] STRS115;
    public static String[] STRS116;
    public static String[] STRS117;
    public static String[] STRS118;
    public static String[] STRS119;
    public static String[] STRS12;
    public static String[] STRS120;
    public static String[] STRS121;
    public static String[] STRS122;
    public static String[] STRS123;
    public static String[] STRS124;
    public static String[] STRS125;
    public static String[] STRS126;
    public static String[] STRS127;
    public static String[] STRS128;
    public static String[] STRS129;
    public static String[] STRS13;
    public static String[] STRS130;
    public static String[] STRS131;
    public static String[] STRS132;
    public static String[] STRS133;
    public static String[] STRS134;
    public static String[] STRS135;
    public static String[] STRS136;
    public static String[] STRS137;
    public static String[] STRS138;
    public static String[] STRS139;
    public static String[] STRS14;
    public static String[] STRS140;
    public static String[] STRS141;
    public static String[] STRS142;
    public static String[] STRS143;
    public static String[] STRS144;
    public static String[] STRS145;
    public static String[] STRS146;
    public static String[] STRS147;
    public static String[] STRS148;
    public static String[] STRS149;
    public static String[] STRS15;
    public static String[] STRS150;
    public static String[] STRS151;
    public static String[] STRS152;
    public static String[] STRS153;
    public static String[] STRS154;
    public static String[] STRS155;
    public static String[] STRS156;
    public static String[] STRS157;
    public static String[] STRS158;
    public static String[] STRS159;
    public static String[] STRS16;
    public static String[] STRS160;
    public static String[] STRS161;
    public static String[] STRS162;
    public static String[] STRS163;
    public static String[] STRS164;
    public static String[] STRS165;
    public static String[] STRS166;
    public static String[] STRS167;
    public static String[] STRS168;
    public static String[] STRS169;
    public static String[] STRS17;
    public static String[] STRS170;
    public static String[] STRS171;
    public static String[] STRS172;
    public static String[] STRS173;
    public static String[] STRS174;
    public static String[] STRS175;
    public static String[] STRS176;
    public static String[] STRS177;
    public static String[] STRS178;
    public static String[] STRS179;
    public static String[] STRS18;
    public static String[] STRS180;
    public static String[] STRS181;
    public static String[] STRS182;
    public static String[] STRS183;
    public static String[] STRS184;
    public static String[] STRS185;
    public static String[] STRS186;
    public static String[] STRS187;
    public static String[] STRS188;
    public static String[] STRS189;
    public static String[] STRS19;
    public static String[] STRS190;
    public static String[] STRS191;
    public static String[] STRS192;
    public static String[] STRS193;
    public static String[] STRS194;
    public static String[] STRS195;
    public static String[] STRS196;
    public static String[] STRS197;
    public static String[] STRS198;
    public static String[] STRS199;
    public static String[] STRS2;
    public static String[] STRS20;
    public static String[] STRS200;
    public static String[] STRS21;
    public static String[] STRS22;
    public static String[] STRS23;
    public static String[] STRS24;
    public static String[] STRS25;
    public static String[] STRS26;
    public static String[] STRS27;
    public static String[] STRS28;
    public static String[] STRS29;
    public static String[] STRS3;
    public static String[] STRS30;
    public static String[] STRS31;
    public static String[] STRS32;
    public static String[] STRS33;
    public static String[] STRS34;
    public static String[] STRS35;
    public static String[] STRS36;
    public static String[] STRS37;
    public static String[] STRS38;
    public static String[] STRS39;
    public static String[] STRS4;
    public static String[] STRS40;
    public static String[] STRS41;
    public static String[] STRS42;
    public static String[] STRS43;
    public static String[] STRS44;
    public static String[] STRS45;
    public static String[] STRS46;
    public static String[] STRS47;
    public static String[] STRS48;
    public static String[] STRS49;
    public static String[] STRS5;
    public static String[] STRS50;
    public static String[] STRS51;
    public static String[] STRS52;
    public static String[] STRS53;
    public static String[] STRS54;
    public static String[] STRS55;
    public static String[] STRS56;
    public static String[] STRS57;
    public static String[] STRS58;
    public static String[] STRS59;
    public static String[] STRS6;
    public static String[] STRS60;
    public static String[] STRS61;
    public static String[] STRS62;
    public static String[] STRS63;
    public static String[] STRS64;
    public static String[] STRS65;
    public static String[] STRS66;
    public static String[] STRS67;
    public static String[] STRS68;
    public static String[] STRS69;
    public static String[] STRS7;
    public static String[] STRS70;
    public static String[] STRS71;
    public static String[] STRS72;
    public static String[] STRS73;
    public static String[] STRS74;
    public static String[] STRS75;
    public static String[] STRS76;
    public static String[] STRS77;
    public static String[] STRS78;
    public static String[] STRS79;
    public static String[] STRS8;
    public static String[] STRS80;
    public static String[] STRS81;
    public static String[] STRS82;
    public static String[] STRS83;
    public static String[] STRS84;
    public static String[] STRS85;
    public static String[] STRS86;
    public static String[] STRS87;
    public static String[] STRS88;
    public static String[] STRS89;
    public static String[] STRS9;
    public static String[] STRS90;
    public static String[] STRS91;
    public static String[] STRS92;
    public static String[] STRS93;
    public static String[] STRS94;
    public static String[] STRS95;
    public static String[] STRS96;
    public static String[] STRS97;
    public static String[] STRS98;
    public static String[] STRS99;
    public static String[][] textTable;
    /**
     * Read only by index alongside arrIOS in fixIosText. The entry at index i replaces arrIOS[i],
     * so it must have at least as many entries as arrIOS, or the lookup goes out of bounds.
     */
    public static String[] arrEdit;
    /**
     * Each entry is searched for in text by fixIosText. Array order sets priority, because only
     * the lowest matching index is ever applied.
     */
    public static String[] arrIOS;

    static {
        // Runs once, when Caption is first used, before any outside code can read a field. Every
        // later read sees whatever state initCaptions leaves. Nothing here runs it again, so
        // values set afterwards last for the life of the class.
        initCaptions();
    }

    /**
     * Picks the village caption by platform. On iOS it always returns the fixed literal below and
     * never reads STR717. On every other platform it returns STR717 as it currently stands, which
     * may be null if nothing has set it.
     */
    public static String getVillageName() {
        // Gdx.app is read on every call, so this only works after the libGDX backend has set up
        // the application. Calling it earlier, for example from a static initializer, fails.
        if (Gdx.app.getType() == ApplicationType.iOS) {
            // This literal is returned on iOS no matter what STR717 holds, so changing STR717 has
            // no effect on iOS builds.
            return "Làng Mộc Diệp";
        } else {
            return STR717;
        }
    }

    // On iOS, replaces the first matching term from arrIOS with its counterpart in arrEdit.
    public static String fixIosText(String text) {
        // The platform check comes first. On platforms other than iOS the text is returned
        // untouched, so a null text passes through without error there, while on iOS a null text
        // fails at contains.
        if (Gdx.app.getType() == ApplicationType.iOS) {
            // The entries are tried in index order, and the loop ends at the first entry that
            // occurs in text. With an empty arrIOS the loop never runs and the text is returned
            // unchanged.
            for (int i = 0; i < arrIOS.length; i++) {
                // contains matches the entry as plain characters. The replaceAll below reads the
                // same entry as a regular expression and arrEdit[i] as a replacement pattern,
                // where backslash and dollar are special. The check and the replacement agree only
                // when neither holds regex or replacement metacharacters.
                if(text.contains(arrIOS[i])) {
                    // This replaces every occurrence of entry i, not just the first, and then
                    // returns at once. Any later entries are never applied, even if they also
                    // occur. For example, if text contains the entries at indices 1 and 3, only
                    // index 1 is replaced.
                    return text.replaceAll(arrIOS[i], arrEdit[i]);
                }
            }
        }
        // Reached on non-iOS platforms and on iOS when no entry occurs in text. In both cases the
        // caller gets the same String object that was passed in.
        return text;
    }

}
