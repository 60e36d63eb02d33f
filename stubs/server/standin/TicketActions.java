/*
 * Answers ticket and order actions from the seeded trains and the State counters. A query lists
 * the trains that stop at the origin before the destination, sorted by departure, showing each
 * class's seats left, 无 when sold out, or -- when the train lacks that class. submitOrder needs
 * the booking stored by doBookTicketInit, the latest passengerCode text and no unpaid order. It
 * takes one seat per passenger and counts it both in sold and in the order's taken map, which a
 * cancel gives back. Only one order can be unpaid, and payResult moves it to the paid list only
 * while State.paid is set.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Action;
import standin.StandInServer.Fail;
import standin.StandInServer.Raw;
import standin.State.Booking;
import standin.State.Order;
import standin.State.Passenger;
import standin.State.Stop;
import standin.State.Train;

/**
 * Stand-in actions for tickets: the remaining-ticket query, timetables, booking with a verify
 * code, the orders of the 12306 account, and the payment page of an unpaid order (a billing
 * stand-in: it answers unpaid unless a test has called State.markPaid()).
 */
class TicketActions {

    /** Seat classes: the QueryTicketVo field, the name the app shows, the 12306 seat code it sends. */
    static final String[][] SEATS = {{"bussSeatNum", "商务座", "9"}, {"bestSeatNum", "特等座", "P"},
            {"oneSeatNum", "一等座", "M"}, {"twoSeatNum", "二等座", "O"}, {"vagSleeperNum", "高级软卧", "6"},
            {"softSleeperNum", "软卧", "4"}, {"hardSleeperNum", "硬卧", "3"}, {"softSeatNum", "软座", "2"},
            {"hardSeatNum", "硬座", "1"}, {"otherSeatNum", "其他", "-"}, {"noneSeatNum", "无座", "1"}};
    static final String PAY_URL = "https://pay.example:8443/12306/payGateway";
    static final Map<String, String> TICKET_TYPES = Map.of("1", "成人票", "2", "儿童票", "3", "学生票", "4", "残军票");
    static final Map<String, String> BANKS = new LinkedHashMap<String, String>();
    static {
        BANKS.put("33000010", "支付宝");
        BANKS.put("03080000", "招商银行");
        BANKS.put("01020000", "工商银行");
        BANKS.put("01050000", "建设银行");
    }

    static void register(Map<String, Action> actions) {
        actions.put("queryTicket", call -> {
            State st = State.get();
            String from = call.need("fromStationName"), to = call.need("toStationName"), date = call.need("trainDate");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Train train : st.trains) {
                int i = index(train, from), j = index(train, to);
                if (i >= 0 && j > i) {
                    list.add(ticket(st, train, i, j, date));
                }
            }
            list.sort((a, b) -> ((String) a.get("startTime")).compareTo((String) b.get("startTime")));
            return list;
        });
        actions.put("timetable", call -> {
            State st = State.get();
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            Train train = null;
            for (Train each : st.trains) {
                train = each.no.equals(call.get("train_no")) ? each : train;
            }
            if (train == null) {
                model.put("result", "没有该车次的时刻表");
                return model;
            }
            int first = -1, last = -1;
            for (int i = 0; i < train.stops.size(); i++) {
                String code = st.station(train.stops.get(i).name).code;
                first = code.equals(call.get("from_station_telecode")) ? i : first;
                last = code.equals(call.get("to_station_telecode")) ? i : last;
            }
            int[][] clock = clock(train);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < train.stops.size(); i++) {
                Stop stop = train.stops.get(i);
                boolean start = i == 0, end = i == train.stops.size() - 1;
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("station_no", String.format("%02d", i + 1));
                row.put("station_name", stop.name);
                row.put("arrive_time", start ? "----" : stop.arrive);
                row.put("start_time", end ? "----" : stop.depart);
                row.put("stopover_time", start || end ? "----" : (clock[i][1] - clock[i][0]) + "分钟");
                row.put("isEnabled", i >= first && i <= last);
                list.add(row);
            }
            model.put("result", "ok");
            model.put("list", list);
            return model;
        });
        actions.put("doBookTicketInit", call -> {
            Account12306Actions.requireLogin();
            State st = State.get();
            Booking booking = new Booking();
            booking.date = call.need("trainDate");
            for (Train train : st.trains) {
                if (train.code.equals(call.get("trainCode"))) {
                    booking.train = train;
                    booking.from = index(train, call.get("fromStationName"));
                    booking.to = index(train, call.get("toStationName"));
                }
            }
            if (booking.train == null || booking.from < 0 || booking.to <= booking.from) {
                throw new Fail("没有找到该车次");
            }
            st.booking = booking;
            List<String> seats = new ArrayList<String>();
            for (String[] seat : SEATS) {
                int left = left(st, booking.train, booking.date, seat[0]);
                if (left > 0) {
                    seats.add(seat[1] + "(" + price(booking, seat[0]) + ",余" + left + "张)");
                }
            }
            return seats;
        });
        actions.put("passengerCode", call -> {
            Account12306Actions.requireLogin();
            String[] captcha = Account12306Actions.captcha();
            State.get().passengerCaptcha = captcha[0];
            return Map.of("passengerCode", captcha[1]);
        });
        actions.put("submitOrder", call -> {
            Account12306Actions.requireLogin();
            State st = State.get();
            Booking booking = st.booking;
            if (booking == null) {
                throw new Fail("请先选择车次");
            }
            if (!call.need("passengerCode").equalsIgnoreCase(st.passengerCaptcha)) {
                return Map.of("result", "验证码不正确");
            }
            if (st.unpaid != null) {
                return Map.of("result", "您还有未处理的订单，请先到订单中心支付或取消##");
            }
            List<Passenger> passengers = new Gson().fromJson(call.need("list"), new TypeToken<List<Passenger>>() {}.getType());
            // Each passenger takes a seat of the first class with the chosen code that has one left.
            Map<String, Integer> taken = new HashMap<String, Integer>();
            List<String[]> classes = new ArrayList<String[]>();
            for (Passenger passenger : passengers) {
                String[] chosen = null;
                for (String[] seat : SEATS) {
                    if (chosen == null && seat[2].equals(passenger.seatType)
                            && left(st, booking.train, booking.date, seat[0]) > taken.getOrDefault(seat[0], 0)) {
                        chosen = seat;
                    }
                }
                if (chosen == null) {
                    return Map.of("result", passenger.name + "所选席别余票不足");
                }
                taken.merge(chosen[0], 1, Integer::sum);
                classes.add(chosen);
            }
            Order order = new Order();
            Stop from = booking.train.stops.get(booking.from);
            order.orderNo = String.format("E%09d", ++st.orderSeq);
            order.orderDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            order.loseTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 45 * 60000L));
            order.trainCode = booking.train.code;
            order.fromStationName = from.name;
            order.toStationName = booking.train.stops.get(booking.to).name;
            order.startDate = booking.date;
            order.start_train_date_page = booking.date + " " + from.depart;
            order.startTime = from.depart + "开";
            for (int i = 0; i < passengers.size(); i++) {
                String key = booking.train.code + "|" + booking.date + "|" + classes.get(i)[0];
                int number = st.sold.getOrDefault(key, 0);
                st.sold.put(key, number + 1);
                order.taken.merge(key, 1, Integer::sum);
                Map<String, String> seat = new LinkedHashMap<String, String>();
                seat.put("name", passengers.get(i).name);
                seat.put("car", String.format("%02d", Arrays.asList(SEATS).indexOf(classes.get(i)) * 2 + number / 80 + 1) + "车厢");
                seat.put("num", String.format("%03d号", number % 80 + 1));
                seat.put("price", price(booking, classes.get(i)[0]));
                seat.put("seatTypeName", classes.get(i)[1]);
                seat.put("card", passengers.get(i).idcard);
                seat.put("passengerType", TICKET_TYPES.getOrDefault(passengers.get(i).passengerType, "成人票"));
                seat.put("ticketStatus", "待支付");
                order.seatList.add(seat);
            }
            st.unpaid = order;
            return payData(order);
        });
        actions.put("myOrder", call -> {
            Account12306Actions.requireLogin();
            State st = State.get();
            Map<String, Object> model = new LinkedHashMap<String, Object>();
            model.put("isMyOrderNotComplete", st.unpaid == null ? "N" : "Y");
            model.put("listOrder", st.orders);
            model.put("myOrderNotComplete", st.unpaid);
            return model;
        });
        actions.put("getOrderNotDetails", call -> payData(unpaid(null)));
        actions.put("cancelMyOrderNotComplete", call -> {
            State st = State.get();
            for (Map.Entry<String, Integer> taken : unpaid(call.need("orderNo")).taken.entrySet()) {
                st.sold.merge(taken.getKey(), -taken.getValue(), Integer::sum);
            }
            st.unpaid = null;
            return null;
        });
        actions.put("getPayServiceAdapter", call -> Map.of("paySAVo", payData(unpaid(null))));
        // The payment page the WebView opens (payUrl, posted with the orderInfo fields): the
        // order and a bank choice; its formsubmit(bank) posts to payResult.
        actions.put("payGateway", call -> {
            Order order = State.get().unpaid;
            String orderNo = call.form.get("orderNo");
            if (order == null || !order.orderNo.equals(orderNo)) {
                return page("订单不存在或已取消");
            }
            StringBuilder body = new StringBuilder("<p>订单号 " + order.orderNo + "，应付 " + call.form.get("amount") + " 元</p>"
                    + "<form method=\"post\" action=\"payResult\"><input type=\"hidden\" name=\"orderNo\" value=\"" + orderNo
                    + "\"><input type=\"hidden\" id=\"bank\" name=\"bank\"></form>");
            for (Map.Entry<String, String> bank : BANKS.entrySet()) {
                body.append("<button onclick=\"formsubmit('").append(bank.getKey()).append("')\">").append(bank.getValue()).append("</button> ");
            }
            return page(body + "<script>function formsubmit(bank){document.getElementById('bank').value=bank;document.forms[0].submit();}</script>");
        });
        actions.put("payResult", call -> {
            State st = State.get();
            Order order = st.unpaid;
            if (order == null || !order.orderNo.equals(call.form.get("orderNo"))) {
                return page("订单不存在或已取消");
            }
            if (!st.paid) {
                return page("支付未完成：银行未确认付款");
            }
            for (Map<String, String> seat : order.seatList) {
                seat.put("ticketStatus", "已支付");
            }
            st.orders.add(0, order);
            st.unpaid = null;
            return page("支付成功，订单号 " + order.orderNo);
        });
    }

    static int index(Train train, String station) {
        for (int i = 0; i < train.stops.size(); i++) {
            if (train.stops.get(i).name.equals(station)) {
                return i;
            }
        }
        return -1;
    }

    /** Minutes since the first day's midnight of each stop's arrival [0] and departure [1]. */
    static int[][] clock(Train train) {
        int[][] clock = new int[train.stops.size()][2];
        int day = 0, last = 0;
        for (int i = 0; i < clock.length; i++) {
            String[] times = {train.stops.get(i).arrive, train.stops.get(i).depart};
            for (int k = 0; k < 2; k++) {
                int minute = Integer.parseInt(times[k].substring(0, 2)) * 60 + Integer.parseInt(times[k].substring(3)) + day;
                if (minute < last) {
                    day += 1440;
                    minute += 1440;
                }
                clock[i][k] = last = minute;
            }
        }
        return clock;
    }

    /** Seats of a class left on a train on a date; -1 if the train has no such class. */
    static int left(State st, Train train, String date, String seat) {
        double[] seats = train.seats.get(seat);
        return seats == null ? -1 : (int) seats[0] - st.sold.getOrDefault(train.code + "|" + date + "|" + seat, 0);
    }

    /** The fare of a class between the booked stations: its share of the whole-route price, to half a yuan. */
    static String price(Booking booking, String seat) {
        List<Stop> stops = booking.train.stops;
        double share = (double) (stops.get(booking.to).km - stops.get(booking.from).km) / stops.get(stops.size() - 1).km;
        return Math.round(booking.train.seats.get(seat)[1] * share * 2) / 2.0 + "元";
    }

    static Map<String, Object> ticket(State st, Train train, int i, int j, String date) {
        int[][] clock = clock(train);
        int minutes = clock[j][0] - clock[i][1];
        Map<String, Object> ticket = new LinkedHashMap<String, Object>();
        ticket.put("from_station_telecode", st.station(train.stops.get(i).name).code);
        ticket.put("to_station_telecode", st.station(train.stops.get(j).name).code);
        ticket.put("fromStationTelecodeName", train.stops.get(i).name);
        ticket.put("toStationTelecodeName", train.stops.get(j).name);
        ticket.put("startTime", train.stops.get(i).depart);
        ticket.put("arrvieTime", train.stops.get(j).arrive);
        ticket.put("start_train_date", date);
        ticket.put("train_no", train.no);
        ticket.put("stationTrainCode", train.code);
        ticket.put("lishi", String.format("%02d:%02d", minutes / 60, minutes % 60));
        ticket.put("originating", i == 0 ? "1" : "0");
        ticket.put("endpoint", j == train.stops.size() - 1 ? "1" : "0");
        for (String[] seat : SEATS) {
            int left = left(st, train, date, seat[0]);
            ticket.put(seat[0], left < 0 ? "--" : left == 0 ? "无" : String.valueOf(left));
        }
        return ticket;
    }

    /** The unpaid order (the one numbered orderNo, if given), or a refusal. */
    static Order unpaid(String orderNo) throws Fail {
        Account12306Actions.requireLogin();
        Order order = State.get().unpaid;
        if (order == null || orderNo != null && !orderNo.equals(order.orderNo)) {
            throw new Fail("没有未完成的订单");
        }
        return order;
    }

    /** The pay data of an order, as the app's UploadOrderResponse. */
    static Map<String, Object> payData(Order order) {
        List<String> seats = new ArrayList<String>();
        double amount = 0;
        for (Map<String, String> seat : order.seatList) {
            seats.add(String.join("#", seat.get("name"), seat.get("car").replace("车厢", ""), seat.get("num"),
                    seat.get("price"), seat.get("seatTypeName"), seat.get("card")));
            amount += Double.parseDouble(seat.get("price").replace("元", ""));
        }
        Map<String, Object> pay = new LinkedHashMap<String, Object>();
        pay.put("result", "ok");
        pay.put("orderSequenceNo", order.orderNo);
        pay.put("seatList", seats);
        pay.put("loseTime", order.loseTime);
        pay.put("isOnlyOriginal", "N");
        pay.put("payUrl", PAY_URL);
        pay.put("orderInfo", "orderNo=" + order.orderNo + "&amount=" + amount + "&trainCode=" + order.trainCode);
        return pay;
    }

    static Raw page(String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>网上支付</title></head><body>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
