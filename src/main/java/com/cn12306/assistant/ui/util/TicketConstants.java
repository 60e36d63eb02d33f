package com.cn12306.assistant.ui.util;

/**
 * The 12306 codes for seat classes, ID cards, passenger types and sexes, looked up by the names
 * the screens show.
 */
public class TicketConstants {

	private static final String[][] SEATS = {{"商务座", "9"}, {"特等座", "P"}, {"一等座", "M"},
			{"二等座", "O"}, {"高级软卧", "6"}, {"软卧", "4"}, {"硬卧", "3"}, {"软座", "2"},
			{"硬座", "1"}, {"无座", "1"}};

	private static final String[][] CARDS = {{"二代身份证", "1"}, {"一代身份证", "2"},
			{"港澳通行证", "C"}, {"台湾通行证", "G"}, {"护照", "B"}};

	private static final String[][] PASSENGERS = {{"成人", "1"}, {"儿童", "2"}, {"学生", "3"},
			{"残疾军人、伤残人民警察", "4"}};

	private static final String[][] SEXES = {{"男", "M"}, {"女", "F"}};

	/**
	 * The entry's code for a name (column 0 to 1) or its name for a code (1 to 0); null if absent.
	 */
	private static String find(String[][] table, String key, int from, int to) {
		for (String[] entry : table) {
			if (entry[from].equals(key)) {
				return entry[to];
			}
		}
		return null;
	}

	public static String getTrainSeatCodeByName(String seatName) {
		return find(SEATS, seatName, 0, 1);
	}

	/**
	 * The seat name for a seat code (ContactItemAdapter); "1" gives 硬座.
	 */
	public static String getTrainSeatName(String seatCode) {
		return find(SEATS, seatCode, 1, 0);
	}

	public static String getCardCode(String cardName) {
		return find(CARDS, cardName, 0, 1);
	}

	public static String getCardType(String cardCode) {
		return find(CARDS, cardCode, 1, 0);
	}

	public static String getPassengerCode(String passengerName) {
		return find(PASSENGERS, passengerName, 0, 1);
	}

	public static String getSexCode(String sexName) {
		return find(SEXES, sexName, 0, 1);
	}
}
