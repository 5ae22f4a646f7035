/*
 * Declares 202 named int constants whose values cover every integer from 2131558400 to 2131558601
 * exactly once, so each value maps back to a single name and the block has no gaps. Fields are
 * sorted by name in character-code order, so capitals come before lower case (blackMoves precedes
 * blackcastleLong), and value order is unrelated to declaration order.
 */
package com.dorvinex.ichess;

public final class IdRes {
	/**
	 * The action_ constants do not form one run: action_bar is 2131558469, action_bar_spinner
	 * 2131558402 and action_bar_activity_content 2131558403, so their value order differs from
	 * their name order.
	 */
	public static final int action_bar = 2131558469;
	public static final int action_bar_activity_content = 2131558403;
	public static final int action_bar_container = 2131558468;
	public static final int action_bar_root = 2131558464;
	public static final int action_bar_spinner = 2131558402;
	public static final int action_bar_subtitle = 2131558451;
	public static final int action_bar_title = 2131558450;
	public static final int action_context_bar = 2131558470;
	public static final int action_menu_divider = 2131558405;
	public static final int action_menu_presenter = 2131558406;
	public static final int action_mode_bar = 2131558466;
	public static final int action_mode_bar_stub = 2131558465;
	public static final int action_mode_close_button = 2131558452;
	public static final int activity_chooser_view_content = 2131558453;
	/**
	 * ad and ad_ref are far apart in value, 2131558486 and 2131558535.
	 */
	public static final int ad = 2131558486;
	public static final int ad_ref = 2131558535;
	public static final int adjust_height = 2131558409;
	public static final int adjust_width = 2131558410;
	public static final int always = 2131558440;
	public static final int analyze_this = 2131558583;
	public static final int beginning = 2131558447;
	/**
	 * bishop, knight, queen and rook hold the four highest values; by value the order is queen
	 * 2131558598, rook 2131558599, bishop 2131558600, knight 2131558601.
	 */
	public static final int bishop = 2131558600;
	/**
	 * The castling and move constants form one run by value: whitecastleShort 2131558544,
	 * whitecastleLong 2131558545, blackcastleShort 2131558546, blackcastleLong 2131558547,
	 * blackMoves 2131558548, then moveNum 2131558549.
	 */
	public static final int blackMoves = 2131558548;
	public static final int blackcastleLong = 2131558547;
	public static final int blackcastleShort = 2131558546;
	public static final int boardLayout = 2131558531;
	public static final int boardView = 2131558532;
	public static final int book_now = 2131558425;
	public static final int bottomBar = 2131558513;
	/**
	 * The btn constants are scattered by value, from btnApply at 2131558492 to btnDone at
	 * 2131558551, with other names between them.
	 */
	public static final int btnApply = 2131558492;
	public static final int btnBuy = 2131558511;
	public static final int btnChoose = 2131558527;
	public static final int btnClearBoard = 2131558550;
	public static final int btnDone = 2131558551;
	public static final int btnHint = 2131558539;
	public static final int btnLeft = 2131558537;
	public static final int btnRight = 2131558538;
	public static final int btnSaveReplace = 2131558526;
	public static final int button = 2131558576;
	public static final int buyButton = 2131558421;
	public static final int buy_now = 2131558426;
	public static final int buy_with_google = 2131558427;
	public static final int card_container = 2131558498;
	public static final int card_view = 2131558560;
	public static final int centerDummy1 = 2131558521;
	public static final int checkbox = 2131558461;
	public static final int chrono = 2131558536;
	public static final int classic = 2131558429;
	public static final int collapseActionView = 2131558441;
	public static final int colorImage = 2131558495;
	public static final int copy_fen = 2131558581;
	public static final int decor_content_parent = 2131558467;
	public static final int default_activity_button = 2131558456;
	public static final int dialog = 2131558445;
	public static final int disableHome = 2131558434;
	public static final int divider = 2131558575;
	public static final int donate_with_google = 2131558428;
	public static final int dropdown = 2131558446;
	public static final int editPostMoveComment = 2131558491;
	public static final int editPreMoveComment = 2131558490;
	public static final int edit_query = 2131558471;
	public static final int end = 2131558448;
	public static final int expand_activities_button = 2131558454;
	public static final int expanded_menu = 2131558460;
	public static final int gameHeader = 2131558514;
	public static final int grayscale = 2131558430;
	public static final int gridview = 2131558505;
	public static final int help_about = 2131558593;
	public static final int holo_dark = 2131558416;
	public static final int holo_light = 2131558417;
	public static final int home = 2131558400;
	public static final int homeAsUp = 2131558435;
	public static final int hybrid = 2131558412;
	public static final int icListInApp = 2131558508;
	public static final int icPGNIcon = 2131558493;
	public static final int icon = 2131558458;
	public static final int ifRoom = 2131558442;
	public static final int image = 2131558455;
	public static final int knight = 2131558601;
	public static final int layout = 2131558558;
	public static final int layoutControls = 2131558533;
	public static final int layout_save_actions = 2131558525;
	public static final int level_details = 2131558594;
	public static final int listMode = 2131558432;
	public static final int list_item = 2131558457;
	public static final int mainLayout = 2131558528;
	public static final int mainmenu_help = 2131558592;
	/**
	 * match_parent and wrap_content take adjacent values, 2131558423 and 2131558424.
	 */
	public static final int match_parent = 2131558423;
	public static final int mcaListGames = 2131558497;
	/**
	 * The menu_ constants lie between 2131558578 and 2131558595, mixed with other names such as
	 * copy_fen at 2131558581 and settings at 2131558591, so a value in that range is not
	 * necessarily a menu_ name.
	 */
	public static final int menu_add_favorites = 2131558595;
	public static final int menu_context_delete = 2131558578;
	public static final int menu_context_share = 2131558579;
	public static final int menu_new_file = 2131558587;
	public static final int menu_reset_bird_view = 2131558585;
	public static final int menu_solve_failed_puzzles = 2131558584;
	public static final int menu_sort_by = 2131558590;
	public static final int menu_up = 2131558586;
	public static final int message_textview = 2131558574;
	public static final int middle = 2131558449;
	public static final int monochrome = 2131558431;
	public static final int moveNum = 2131558549;
	public static final int msgView = 2131558484;
	public static final int never = 2131558443;
	public static final int none = 2131558411;
	public static final int normal = 2131558413;
	public static final int open_pgn = 2131558588;
	public static final int parentLinearLayout = 2131558559;
	public static final int pgnFile = 2131558507;
	public static final int production = 2131558418;
	public static final int progressBar1 = 2131558557;
	public static final int progress_bar = 2131558577;
	public static final int progress_circular = 2131558407;
	public static final int progress_horizontal = 2131558408;
	public static final int queen = 2131558598;
	public static final int radio = 2131558463;
	public static final int regButton = 2131558485;
	public static final int remove_icon = 2131558580;
	public static final int reset_score = 2131558597;
	public static final int rook = 2131558599;
	public static final int root_layout = 2131558573;
	public static final int sandbox = 2131558419;
	public static final int satellite = 2131558414;
	/**
	 * The save_ constants span 2131558515 to 2131558524 in the value order white, white_elo,
	 * black, black_elo, event, eco, round, date, result, with centerDummy1 at 2131558521 between
	 * save_eco and save_round.
	 */
	public static final int save_black = 2131558517;
	public static final int save_black_elo = 2131558518;
	public static final int save_date = 2131558523;
	public static final int save_eco = 2131558520;
	public static final int save_event = 2131558519;
	public static final int save_result = 2131558524;
	public static final int save_round = 2131558522;
	public static final int save_white = 2131558515;
	public static final int save_white_elo = 2131558516;
	public static final int scorecard = 2131558589;
	public static final int scrollPopup = 2131558542;
	public static final int scroller = 2131558554;
	/**
	 * The search_ constants fill 2131558472 to 2131558482 except 2131558480, which is submit_area;
	 * search_bar is first and search_voice_btn last.
	 */
	public static final int search_badge = 2131558473;
	public static final int search_bar = 2131558472;
	public static final int search_button = 2131558474;
	public static final int search_close_btn = 2131558479;
	public static final int search_edit_frame = 2131558475;
	public static final int search_go_btn = 2131558481;
	public static final int search_mag_icon = 2131558476;
	public static final int search_plate = 2131558477;
	public static final int search_src_text = 2131558478;
	public static final int search_voice_btn = 2131558482;
	public static final int selectionDetails = 2131558422;
	public static final int settings = 2131558591;
	/**
	 * share, menu_context_share and share_puzzle are three separate values: 2131558596, 2131558579
	 * and 2131558582.
	 */
	public static final int share = 2131558596;
	public static final int share_puzzle = 2131558582;
	public static final int shortcut = 2131558462;
	public static final int showCustom = 2131558436;
	public static final int showHome = 2131558437;
	public static final int showTitle = 2131558438;
	public static final int spinner_symbols = 2131558488;
	public static final int spinner_symbols_position = 2131558489;
	public static final int split_action_bar = 2131558404;
	public static final int strict_sandbox = 2131558420;
	public static final int submit_area = 2131558480;
	public static final int tabMode = 2131558433;
	public static final int tableRow = 2131558543;
	public static final int tableRowBlack = 2131558553;
	public static final int tableRowWhite = 2131558552;
	public static final int terrain = 2131558415;
	public static final int textView1 = 2131558556;
	/**
	 * title (2131558459) is a different value from action_bar_title (2131558450) and tv_title
	 * (2131558483).
	 */
	public static final int title = 2131558459;
	public static final int tracks = 2131558555;
	/**
	 * Most label and Value pairs sit on adjacent values with the Value constant one lower, e.g.
	 * tvAttemptedValue 2131558561 and tvAttempted 2131558562; tvTotalScore reverses this, at
	 * 2131558570 below tvTotalScoreValue 2131558571.
	 */
	public static final int tvAttempted = 2131558562;
	public static final int tvAttemptedValue = 2131558561;
	public static final int tvCell = 2131558506;
	public static final int tvColor = 2131558496;
	public static final int tvDummyGameHeader = 2131558503;
	public static final int tvFailed = 2131558564;
	public static final int tvFailedValue = 2131558563;
	public static final int tvGameInfo = 2131558502;
	public static final int tvGameInfo2 = 2131558504;
	public static final int tvHints = 2131558568;
	public static final int tvHintsValue = 2131558567;
	public static final int tvInAppPGN = 2131558509;
	public static final int tvItem = 2131558494;
	public static final int tvNotation = 2131558487;
	public static final int tvPGNDescription = 2131558512;
	public static final int tvPGNExtraInfo = 2131558510;
	public static final int tvPercent = 2131558569;
	public static final int tvPiece = 2131558541;
	public static final int tvSolved = 2131558566;
	public static final int tvSolvedValue = 2131558565;
	public static final int tvTotalScore = 2131558570;
	public static final int tvTotalScoreValue = 2131558571;
	public static final int tvYouMustBe = 2131558572;
	public static final int tv_title = 2131558483;
	/**
	 * txtGameInfo and txtGameInfo2 (2131558529, 2131558530) are distinct from tvGameInfo and
	 * tvGameInfo2 (2131558502, 2131558504), which have tvDummyGameHeader at 2131558503 between
	 * them.
	 */
	public static final int txtGameInfo = 2131558529;
	public static final int txtGameInfo2 = 2131558530;
	public static final int txtGameNotation = 2131558534;
	public static final int txtScore = 2131558540;
	/**
	 * undobar, undobar_message and undobar_button are consecutive values, 2131558499 to
	 * 2131558501, in that order.
	 */
	public static final int undobar = 2131558499;
	public static final int undobar_button = 2131558501;
	public static final int undobar_message = 2131558500;
	public static final int up = 2131558401;
	public static final int useLogo = 2131558439;
	public static final int whitecastleLong = 2131558545;
	public static final int whitecastleShort = 2131558544;
	public static final int withText = 2131558444;
	public static final int wrap_content = 2131558424;
}
