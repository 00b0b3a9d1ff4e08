package com.peltaza.app.kasha;

public final class R {
    private R() {
    }

    public static final class Id {
        public static final int bundleView1 = 2131362183;
        public static final int bundleView2 = 2131362184;
        public static final int bundleView3 = 2131362185;
        public static final int viewPager = 2131364789;
        public static final int btnContinue = 2131362083;
        public static final int btnAction = 2131362064;
        public static final int tvScreenTitle = 2131364537;
        public static final int btnTrialSecond = 2131362149;
        public static final int btnTrial = 2131362148;
        public static final int tvTerms = 2131364559;
        public static final int btnTerms = 2131362147;
        public static final int btnClose = 2131362079;
        public static final int tvTrial = 2131364572;
        public static final int ivDots = 2131363065;
        public static final int tvSecurity = 2131364544;
        public static final int viewLoadingBackground = 2131364788;
        public static final int playerView = 2131363557;
        public static final int ivGift = 2131363074;
        public static final int tvThirdDesc = 2131364562;
        public static final int tvSecondDesc = 2131364538;
        public static final int tvFirstQuestionTitle = 2131364488;
        public static final int contentContainer = 2131362364;
        public static final int tvQuestionTitle = 2131364527;
        public static final int btnInfo = 2131362100;
        public static final int btnBack = 2131362071;
        public static final int tvFirstQuestionDesc = 2131364487;
        public static final int ivFallback = 2131363068;
        public static final int imageView6 = 2131362949;
        public static final int ivLogo = 2131363079;
        public static final int featureButText = 2131362631;
        public static final int btnsBarrier = 2131362171;
        public static final int upsaleProgress = 2131364620;
        public static final int imageView11 = 2131362936;
        public static final int tvDisc = 2131364469;
        public static final int ivGradient = 2131363075;
        public static final int ivAvatars = 2131363055;
        public static final int tvSubtitle = 2131364558;
        public static final int tvMarker = 2131364500;
        public static final int tvBottomLabel = 2131364446;
        public static final int tvDesc = 2131364466;
        public static final int tvFirstTitle = 2131364489;
        public static final int tvSecondTitle = 2131364541;
        public static final int tvThirdTitle = 2131364565;
        public static final int ivFirstImg = 2131363072;
        public static final int ivSecondImg = 2131363091;
        public static final int ivPremium = 2131363087;
        public static final int ivThirdImg = 2131363095;
        public static final int rootConstraint = 2131363772;
        public static final int featureButDivider = 2131362630;
        public static final int tvTitle = 2131364567;
        public static final int bundleContainer = 2131362176;
        public static final int circleIndicators = 2131362296;
        public static final int vgFallbackImgContainer = 2131364732;
        public static final int tvTrialBudge = 2131364573;
        public static final int fragmentContainer = 2131362763;
        public static final int tvFirstDesc = 2131364486;
        public static final int kashaFeatureList = 2131363103;
        public static final int constraint = 2131362345;
        public static final int mainImage = 2131363205;
        public static final int rootView = 2131363776;
        public static final int tvSecondQuestionDesc = 2131364539;
        public static final int tvThirdQuestionDesc = 2131364563;
        public static final int tvSecondQuestionTitle = 2131364540;
        public static final int tvThirdQuestionTitle = 2131364564;

        private Id() {
        }
    }

    public static final class drawable {
        public static final int img_kruzhok = 2131231737;
        public static final int ic_free = 2131231451;
        public static final int ic_info_bw = 2131231492;
        public static final int img_upsale_dots = 2131231795;
        public static final int img_upsale_gift = 2131231796;
        public static final int img_gift = 2131231724;
        public static final int img_kasha_blur_male = 2131231732;
        public static final int img_kasha_white_male = 2131231735;
        public static final int img_kasha_white_female = 2131231734;
        public static final int img_kasha_white_mixed = 2131231736;
        public static final int ic_bell = 2131231356;
        public static final int ic_heart = 2131231466;
        public static final int ic_cancel = 2131231368;
        public static final int ic_smile = 2131231648;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int fragment_kasha_blur = 2131558649;

        public static final int activity_old_kasha = 2131558442;
        public static final int item_upsale_cor_reminder = 2131558996;
        public static final int item_upsale_gift = 2131558997;
        public static final int item_upsale_marker = 2131558998;
        public static final int item_upsale_cor_progress = 2131558995;
        public static final int item_upsale_cor_marker = 2131558994;
        public static final int pager_upsale_container = 2131559148;
        public static final int feature_item = 2131558539;
        public static final int feature_item_but_divider = 2131558540;
        public static final int fragment_kasha_double_horizontal =
                2131558650;
        public static final int horizontal_bundle_content = 2131558778;
        public static final int fragment_kasha_step_upsale_double_trial =
                2131558653;
        public static final int fragment_kasha_step_info = 2131558652;
        public static final int fragment_kasha_double_hotizontal_motion =
                2131558651;

        private layout() {
        }
    }

    public static final class style {
        public static final int ApplicationTheme_KashaActivity =
                2131951643;


        private style() {

        }
    }

    public static final class attr {
        public static final int upb_progressWidth = 2130970112;
        public static final int upb_colorProgress = 2130970108;
        public static final int upb_colorProgressStroke = 2130970110;
        public static final int upb_colorInnerCircle = 2130970107;
        public static final int upb_progress = 2130970111;
        public static final int upb_colorProgressBackground = 2130970109;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] UpsaleProgress = new int[]{2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112};
        public static final int UpsaleProgress_upb_colorInnerCircle =
                0;
        public static final int UpsaleProgress_upb_colorProgress =
                1;
        public static final int UpsaleProgress_upb_colorProgressBackground =
                2;
        public static final int UpsaleProgress_upb_colorProgressStroke =
                3;
        public static final int UpsaleProgress_upb_progress =
                4;
        public static final int UpsaleProgress_upb_progressWidth =
                5;

        private styleable() {
        }
    }

}
