/*
 * Server stand-in (test code): the numeric codes of charging (收费), answered through ApiCodeEndpoints
 * from the store. Tables: chargeHouse (the houses and their owners), chargeBill (bills per house, paid
 * or not), chargeOrder (orders: 0 unpaid, 1 paid, 2 cancelled, 3 refunded), chargeBalance
 * (prepayments "pre" and deposits "deposit" per house and charge item), chargePayConfig (the
 * precinct's pay settings, empty unless a test adds one), chargeBooked (charges booked to a
 * customer's account, 挂账: each record's Detail lines, Flag 0 bill, 1 prepayment, 2 deposit, wait
 * to be written off), chargeBillUnit (invoicing units, 开票单位, empty unless a test adds one). Temporary
 * charges (5005) are bills marked IsTemp; an issued bill (5110) keeps its title on the order, which the
 * customer's title history (5123) lists; the V10 parameters (5305) come from chargeDictionary, empty
 * unless a test adds one. Creating an order (5101) ties the chosen bills to it, with the
 * reductions and part payments of its DiscountList; a payment (5002, a scanned code 5103, the wallet on
 * the pay page that the order's pay QR 5102 shows) marks the order and its bills paid, each less its
 * reduction (a part-paid bill's rest stays due as a new bill), and adds its prepayments and deposits to
 * the balances (ZX00001 gives the 中信 POS an order's amount, company and collector); a cancellation (5108) frees the bills; a refund (5109) makes them unpaid again and takes
 * the balances back; a split (5152) cuts a bill in two; 500202 lists the booked charges not yet
 * written off, and writing them off (500203) enters their lines as bills, prepayments and deposits
 * of one paid order; an invoice (5110) is of the order's paid lines; the day's list (5151, 5116)
 * sums the paid orders of the day; the records (5107) come a page at a time, within StartDate and
 * EndDate. The houses also stand in the house tree (2050) under the first precinct, and 2019 finds them
 * by a parking card's plate or a bill's contractCode; 5001 marks the bills of an unpaid order (OrderStatus
 * 0), which 5106 answers by one of its bills (ChargeDetailID) as by its OrderNo. 5175 lists the
 * precinct's banks (chargePayBank), an order keeps the one chosen; 5176 the prepayments due
 * (chargePreDue), a prepayment naming one pays it down; 5132 and 5416 a customer's houses; 5163 a
 * house's meters (chargeMeter), against which water is prepaid; 5012 prices an item for a period at
 * its latest bill's daily rate; 5312 (a prepayment form's) the house's prepaid balance of the items;
 * 5300 keeps a short link to an address as a file that DownloadFile.ashx redirects to; 5115 checks the
 * bills chosen for a SaaS payment; the precinct's discount rules (chargeDiscountRule) take their share off
 * the bills and prepayments they match (5330, 5332), and an order keeps a SaaS discount as a reduction. Standards
 * (chargeStandard) price an item by their formula (5311, 5319); 5421 checks a temporary charge's item
 * and the parking cards its month card (5424, 5425, 5901, 53111), and 恒大's payment subjects (5413)
 * and their periods (5415); GetBillTitle_QW makes a house's
 * bill title. 5125 and 5119 (SaaS, as dictionary items) answer the discount types of the precinct
 * (chargeDiscountType). 8001 and 8002 answer the precinct's parameters (chargePrecinctParam), 5124 a house's
 * charge standards; an electronic invoice (5110) waits for its image, which 5113 makes and
 * images/invoice.png serves.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class ChargeEndpoints {

    public static final String PRECINCT = "一期小区";
    public static final long HOUSE_101 = 3101;
    public static final long HOUSE_102 = 3102;
    public static final long OWNER_101 = 4101;
    public static final long OWNER_102 = 4102;
    public static final long ITEM_PROPERTY = 11;
    public static final long ITEM_PARKING = 12;
    public static final long ITEM_WATER = 13;
    /** 预收款、押金的收费项目类型 */
    public static final int TYPE_PRE = -99;
    public static final int TYPE_DEPOSIT = -98;
    /** An invoice's title fields, which an issued bill (5110) keeps on its order and the title history (5123) lists */
    private static final String[] TITLE_FIELDS = {"BillTitle", "CustomerTaxCode", "CustomerAddressPhone", "CustomerBankAccount"};

    public static void register(StubServer server) {
        if (server.table("chargeHouse").isEmpty()) {
            seed(server);
        }
        // 房屋与客户
        ApiCodeEndpoints.code("2014", (s, data) -> searchHouses(s, str(data, "Keyword"), 0));
        ApiCodeEndpoints.code("2016", (s, data) -> searchHouses(s, str(data, "KeyWord"), num(data, "HouseID")));
        // 2019 with an owner's ID stays WyglEndpoints' (the owner's information)
        ApiCodeEndpoints.Code owner = ApiCodeEndpoints.registered("2019");
        ApiCodeEndpoints.code("2019", (s, data) -> data.getAsJsonObject().has("ID") ? owner.answer(s, data) : searchByCarOrContract(s, data));
        ApiCodeEndpoints.code("5154", (s, data) -> rows(s, "chargeHouse", "CustomerID", num(data, "CustomerID")));
        ApiCodeEndpoints.code("5010", (s, data) -> chargeItems());
        // 欠费
        ApiCodeEndpoints.code("5001", (s, data) -> unpaidBills(s, num(data, "HouseID"), num(data, "CustomerID")));
        ApiCodeEndpoints.code("5124", ChargeEndpoints::houseStandards);
        ApiCodeEndpoints.code("5004", (s, data) -> balances(s, num(data, "HouseID"), "pre"));
        ApiCodeEndpoints.code("5005", ChargeEndpoints::addTempBills);
        ApiCodeEndpoints.code("5112", ChargeEndpoints::deleteTempBill);
        // 减免类型: a legacy server's (5125) and a SaaS precinct's (5119, as dictionary items)
        ApiCodeEndpoints.code("5125", (s, data) -> discountTypes(s, data, false));
        ApiCodeEndpoints.code("5119", (s, data) -> discountTypes(s, data, true));
        // 停车费: the parking cards of the houses (houseId, comma-separated)
        ApiCodeEndpoints.code("5417", (s, data) -> {
            JsonArray rows = new JsonArray();
            List<String> houses = Arrays.asList(str(data, "houseId").split(","));
            for (JsonObject card : copyList(s.table("chargeParkCard"))) {
                if (houses.contains(card.get("houseId").getAsString())) {
                    rows.add(card.deepCopy());
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("5152", ChargeEndpoints::split);
        // 项目参数: with none set the app keeps its defaults
        ApiCodeEndpoints.code("8001", (s, data) -> precinctParams(s, data, false));
        ApiCodeEndpoints.code("8002", (s, data) -> precinctParams(s, data, true));
        ApiCodeEndpoints.code("5305", (s, data) -> dictionaries(s, str(data, "codes")));
        // 业主线上缴费页
        ApiCodeEndpoints.code("8071", (s, data) -> {
            JsonObject row = new JsonObject();
            row.addProperty("Url", s.url() + "wappay/pay.html");
            JsonArray rows = new JsonArray();
            rows.add(row);
            return rows;
        });
        // 订单与支付
        ApiCodeEndpoints.code("5101", ChargeEndpoints::createOrder);
        // 收款前 (SaaS) 校验所选账单: each still unpaid, none of them refused
        ApiCodeEndpoints.code("5115", ChargeEndpoints::checkBills);
        // 优惠规则 (SaaS)
        ApiCodeEndpoints.code("5330", ChargeEndpoints::discounts);
        ApiCodeEndpoints.code("5002", (s, data) -> pay(s, str(data, "OutTradeNo"), data.getAsJsonObject()));
        // 中信 POS: an order's amount, with the company and the collector (the signed-in user) its transaction carries
        ApiCodeEndpoints.code("ZX00001", (s, data) -> {
            JsonObject session = DelegateEndpoints.find(s.table("session"), "token", str(ApiCodeEndpoints.HEAD.get(), "NWExID"));
            JsonObject user = DelegateEndpoints.find(s.table("user"), "userId", session.get("userId").getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("companyId", user.has("companyId") ? user.get("companyId").getAsString() : "1");
            row.addProperty("userCode", user.get("userAccount").getAsString());
            row.addProperty("transAmt", order(s, str(data, "merchantTransNo")).get("OrderAmount").getAsString());
            JsonArray rows = new JsonArray();
            rows.add(row);
            return rows;
        });
        // 挂账销账
        ApiCodeEndpoints.code("500202", ChargeEndpoints::bookedCharges);
        ApiCodeEndpoints.code("500203", ChargeEndpoints::writeOff);
        ApiCodeEndpoints.code("5102", ChargeEndpoints::payQrCode);
        ApiCodeEndpoints.code("5103", ChargeEndpoints::payByScannedCode);
        // the payer's wallet pays an order on its pay page (the address its pay QR holds)
        server.on("wappay/pay.html", req -> {
            JsonObject order = order(server, req.query.get("OrderNo"));
            synchronized (order) {
                if (order.get("OrderStatus").getAsInt() == 0) {
                    markPaid(server, order, null, "112", null);
                }
            }
            return new StubServer.Reply(200, "text/html;charset=UTF-8", "支付成功");
        });
        ApiCodeEndpoints.code("5104", (s, data) -> payResult(s, str(data, "OrderNo")));
        ApiCodeEndpoints.code("5114", (s, data) -> copy(s.table("chargePayConfig")));
        ApiCodeEndpoints.code("5106", (s, data) -> orderDetail(s, str(data, "OrderNo") != null ? str(data, "OrderNo") : orderOfBill(s, num(data, "ChargeDetailID"))));
        ApiCodeEndpoints.code("5107", ChargeEndpoints::orderList);
        ApiCodeEndpoints.code("5108", ChargeEndpoints::cancel);
        ApiCodeEndpoints.code("5109", ChargeEndpoints::refund);
        ApiCodeEndpoints.code("5150", ChargeEndpoints::printCount);
        ApiCodeEndpoints.code("5155", (s, data) -> {
            order(s, str(data, "OrderNo")).addProperty("ThirdTransData", str(data, "ThirdTransData"));
            return new JsonArray();
        });
        // 票据
        ApiCodeEndpoints.code("5110", ChargeEndpoints::issueBill);
        ApiCodeEndpoints.code("5113", ChargeEndpoints::invoiceImages);
        server.on("images/invoice.png", req -> invoiceImage(server, req.query.get("DzID")));
        ApiCodeEndpoints.code("5123", ChargeEndpoints::billHistory);
        ApiCodeEndpoints.code("5121", (s, data) -> billCustomers(s, str(data, "CustomerName")));
        ApiCodeEndpoints.code("5135", (s, data) -> billUnits(s, str(data, "enterpriseName")));
        // 查询与日结
        ApiCodeEndpoints.code("5117", ChargeEndpoints::paidPreOrDeposit);
        ApiCodeEndpoints.code("5008", ChargeEndpoints::paidBills);
        ApiCodeEndpoints.code("5116", ChargeEndpoints::today);
        ApiCodeEndpoints.code("5151", ChargeEndpoints::changingDetail);
        // 开户行, 预收应收, 客户的房产, 房屋的仪表, 计费, 缴费通知单的短链
        if (server.table("chargePayBank").isEmpty()) {
            seedBanksDuesAndMeters(server);
        }
        ApiCodeEndpoints.code("5175", (s, data) -> copy(s.table("chargePayBank")));
        ApiCodeEndpoints.code("5176", ChargeEndpoints::preDues);
        ApiCodeEndpoints.code("5132", ChargeEndpoints::customerHouses);
        ApiCodeEndpoints.code("5163", (s, data) -> rows(s, "chargeMeter", "houseId", num(data, "houseId")));
        ApiCodeEndpoints.code("5012", ChargeEndpoints::calcAmount);
        // 预收余额 (SaaS prepayment form): the house's prepaid balance of the chosen items
        ApiCodeEndpoints.code("5312", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : balances(s, num(data, "houseId"), "pre")) {
                if (Arrays.asList(str(data, "chargeItemId").split(",")).contains(str(row, "ChargeItemID"))) {
                    rows.add(row);
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("5300", ChargeEndpoints::shortUrl);
        // 收费标准 (table chargeStandard) and the amount by a standard's formula
        if (server.table("chargeStandard").isEmpty()) {
            seedStandards(server);
        }
        ApiCodeEndpoints.code("5311", (s, data) -> standards(s, num(data, "chargeItemId")));
        ApiCodeEndpoints.code("5319", ChargeEndpoints::amountByFormula);
        // 临时缴费: whether the house may be charged the item (delaySet), and the parking cards of month-card items
        ApiCodeEndpoints.code("5421", (s, data) -> {
            only(s.table("chargeHouse"), "HouseID", num(data, "houseId"));
            for (JsonElement item : chargeItems()) {
                if (num(item, "ChargeItemID") == num(data, "chargeItemID")) {
                    return new JsonArray();
                }
            }
            throw new ApiCodeEndpoints.Refused("-1", "该收费项目不可生成临时缴费");
        });
        ApiCodeEndpoints.code("5424", (s, data) -> {
            JsonObject card = card(s, num(data, "houseId"), num(data, "chargeItemId"));
            JsonArray rows = new JsonArray();
            rows.add(card == null ? new JsonObject() : card.deepCopy());
            return rows;
        });
        ApiCodeEndpoints.code("5425", (s, data) -> {
            JsonObject card = card(s, num(data, "houseId"), num(data, "chargeItemId"));
            if (card != null && str(data, "calcStartDate").compareTo(str(card, "cardEndDate")) <= 0) {
                throw new ApiCodeEndpoints.Refused("-1", "计费周期与月卡已缴期间(至" + str(card, "cardEndDate").substring(0, 10) + ")重叠");
            }
            return new JsonArray();
        });
        // 恒大: a house's payment subjects (its parking cards, each with its plates), and whether a subject's period was paid before
        ApiCodeEndpoints.code("5413", (s, data) -> {
            JsonArray rows = new JsonArray();
            for (JsonObject card : copyList(s.table("chargeParkCard"))) {
                if (num(card, "houseId") == num(data, "houseID")) {
                    JsonObject row = card.deepCopy();
                    JsonArray plates = new JsonArray();
                    plates.add(str(card, "carNumbers"));
                    row.add("carNumbers", plates);
                    rows.add(row);
                }
            }
            return rows;
        });
        ApiCodeEndpoints.code("5415", (s, data) -> {
            for (JsonElement detail : data.getAsJsonObject().getAsJsonArray("detail")) {
                for (JsonObject card : copyList(s.table("chargeParkCard"))) {
                    if (num(card, "houseId") == num(detail, "houseId") && num(card, "standardId") == num(detail, "chargeId")
                            && str(detail, "calcStartDate").compareTo(str(card, "cardEndDate")) <= 0) {
                        throw new ApiCodeEndpoints.Refused("-1", "停车费已缴至" + str(card, "cardEndDate").substring(0, 10));
                    }
                }
            }
            return new JsonArray();
        });
        ApiCodeEndpoints.code("5901", (s, data) -> {
            JsonObject info = new JsonObject();
            boolean cardItem = false;
            for (JsonObject card : copyList(s.table("chargeParkCard"))) {
                cardItem |= num(card, "chargeItemId") == num(data, "chargeItemId");
            }
            info.addProperty("isMonthCardHandleItem", cardItem ? 1 : 0);
            JsonArray cards = new JsonArray();
            JsonObject card = card(s, num(data, "HouseID"), num(data, "chargeItemId"));
            if (card != null) {
                cards.add(card.deepCopy());
            }
            info.add("cardInfo", cards);
            JsonArray rows = new JsonArray();
            rows.add(info);
            return rows;
        });
        ApiCodeEndpoints.code("53111", (s, data) -> {
            JsonObject row = new JsonObject();
            for (JsonObject card : copyList(s.table("chargeParkCard"))) {
                if (num(card, "houseId") == num(data, "houseId")) {
                    JsonObject standard = new JsonObject();
                    standard.addProperty("id", num(card, "standardId"));
                    standard.addProperty("chargeItemId", num(card, "chargeItemId"));
                    standard.addProperty("standardName", str(card, "standardName"));
                    row.add("chargeChargeStandard", standard);
                }
            }
            JsonArray rows = new JsonArray();
            rows.add(row);
            return rows;
        });
        // the houses of a customer (HengDa, 保利, 国贸), each with its house number
        ApiCodeEndpoints.code("5416", (s, data) -> {
            JsonArray rows = rows(s, "chargeHouse", "CustomerID", num(data, "customerId"));
            for (JsonElement house : rows) {
                house.getAsJsonObject().addProperty("houseNo", str(house, "HouseName").replace(PRECINCT + "->", "").replace("->", "-"));
            }
            return rows;
        });
        // 预收规则 (SaaS)
        ApiCodeEndpoints.code("5332", ChargeEndpoints::preDiscounts);
        // 发票抬头 of a house's charge item (谷贝): the title last issued for it, else the customer with the house
        ApiCodeEndpoints.code("GetBillTitle_QW", ChargeEndpoints::houseBillTitle);
    }

    private static void seedBanksDuesAndMeters(StubServer server) {
        for (String[] bank : new String[][]{{"B01", "工商银行一期支行"}, {"B02", "建设银行一期支行"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("PayBankID", bank[0]);
            row.addProperty("PayBankName", bank[1]);
            server.table("chargePayBank").add(row);
        }
        JsonObject due = only(server.table("chargeHouse"), "HouseID", HOUSE_101).deepCopy();
        due.addProperty("ID", server.nextId());
        due.addProperty("ChargeItemID", ITEM_PROPERTY);
        due.addProperty("ChargeItemName", "物业费");
        due.addProperty("Balance", new BigDecimal("723.00"));
        due.addProperty("CalcStartDate", "2026-07-01");
        due.addProperty("CalcEndDate", "2026-12-31");
        due.addProperty("Remark", "2026年下半年物业费");
        server.table("chargePreDue").add(due);
        JsonObject meter = new JsonObject();
        meter.addProperty("id", server.nextId());
        meter.addProperty("houseId", HOUSE_101);
        meter.addProperty("meterNo", "SB" + HOUSE_101 + "01");
        meter.addProperty("meterName", "水表");
        server.table("chargeMeter").add(meter);
    }

    /** 预收应收: the prepayments due of the house (of the customer, when given) not yet paid in full */
    private static JsonElement preDues(StubServer s, JsonElement data) {
        JsonArray rows = new JsonArray();
        for (JsonObject due : copyList(s.table("chargePreDue"))) {
            if (num(due, "HouseID") == num(data, "HouseID") && (num(data, "CustomerID") <= 0 || num(due, "CustomerID") == num(data, "CustomerID"))
                    && due.get("Balance").getAsBigDecimal().signum() > 0) {
                rows.add(due.deepCopy());
            }
        }
        return rows;
    }

    /** 客户的房产: every house of the customer */
    private static JsonElement customerHouses(StubServer s, JsonElement data) {
        JsonArray rows = new JsonArray();
        for (JsonElement house : rows(s, "chargeHouse", "CustomerID", num(data, "customerId"))) {
            JsonObject row = new JsonObject();
            row.add("houseId", house.getAsJsonObject().get("HouseID"));
            row.add("houseName", house.getAsJsonObject().get("HouseName"));
            row.add("houseFullName", house.getAsJsonObject().get("HouseName"));
            row.add("ownerId", house.getAsJsonObject().get("CustomerID"));
            row.add("precinctName", house.getAsJsonObject().get("PrecinctName"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * 计费 (5012): the charge item's latest bill of the house gives its rate per day, which the days
     * from CalcStartDate to CalcEndDate take; with no such bill or period, 0.
     */
    private static JsonElement calcAmount(StubServer s, JsonElement data) {
        JsonObject latest = null;
        for (JsonObject bill : copyList(s.table("chargeBill"))) {
            if (num(bill, "HouseID") == num(data, "HouseID") && num(bill, "ChargeItemID") == num(data, "ChargeID") && !bill.has("IsTemp")
                    && (latest == null || str(bill, "CalcStartDate").compareTo(str(latest, "CalcStartDate")) > 0)) {
                latest = bill;
            }
        }
        String start = str(data, "CalcStartDate");
        String end = str(data, "CalcEndDate");
        BigDecimal sum = BigDecimal.ZERO;
        if (latest != null && start != null && !start.isEmpty() && end != null && !end.isEmpty()) {
            sum = latest.get("BillAmount").getAsBigDecimal().multiply(BigDecimal.valueOf(days(start, end)))
                    .divide(BigDecimal.valueOf(days(str(latest, "CalcStartDate"), str(latest, "CalcEndDate"))), 2, BigDecimal.ROUND_HALF_UP);
        }
        JsonObject row = new JsonObject();
        row.addProperty("ChargeID", num(data, "ChargeID"));
        row.addProperty("ChargeSum", sum);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** The days from start to end (yyyy-MM-dd), both counted */
    private static long days(String start, String end) {
        return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(start), java.time.LocalDate.parse(end)) + 1;
    }

    /** 短链: the address kept as a file (table "file") whose EncryptID DownloadFile.ashx forwards to it */
    private static JsonElement shortUrl(StubServer s, JsonElement data) {
        JsonObject link = ShellEndpoints.storeFile(s, "url", new byte[0]);
        link.addProperty("Url", str(data, "Url"));
        JsonObject row = new JsonObject();
        row.add("EncryptID", link.get("EncryptID"));
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    // ---------------------------------------------------------------- the store

    private static void seed(StubServer server) {
        house(server, HOUSE_101, "1栋->101", OWNER_101, "张三");
        house(server, HOUSE_102, "1栋->102", OWNER_102, "李四");
        // the houses in the house tree (2050), under the first precinct
        for (JsonObject precinct : copyList(server.table("houseTree"))) {
            if (precinct.get("ParentID").getAsLong() == 0 && PRECINCT.equals(precinct.get("HouseName").getAsString())) {
                String[] discountTypes = {"固定减免", "零头减免"};
                for (int i = 0; i < discountTypes.length; i++) {
                    JsonObject type = new JsonObject();
                    type.add("precinctId", precinct.get("ID"));
                    type.addProperty("DiscountTypeID", i + 1);
                    type.addProperty("DiscountTypeName", discountTypes[i]);
                    server.table("chargeDiscountType").add(type);
                }
                JsonObject building = WyglEndpoints.node(server, precinct.get("ID").getAsLong(), "1栋");
                server.table("houseTree").add(building);
                for (long houseId : new long[]{HOUSE_101, HOUSE_102}) {
                    JsonObject room = WyglEndpoints.node(server, building.get("ID").getAsLong(), houseId == HOUSE_101 ? "101" : "102");
                    room.addProperty("ID", houseId);
                    server.table("houseTree").add(room);
                }
            }
        }
        for (String month : new String[]{"01", "02", "03"}) {
            bill(server, HOUSE_101, ITEM_PROPERTY, "物业费", "120.50", "2026" + month);
        }
        bill(server, HOUSE_101, ITEM_PARKING, "停车费", "200.00", "202601");
        bill(server, HOUSE_102, ITEM_PROPERTY, "物业费", "98.00", "202601");
        parkCard(server, HOUSE_101, "粤B12345", "15000", "2026-03-31 23:59:59");
        booked(server, HOUSE_101, "SJ20260415", new String[]{"" + ITEM_PROPERTY, "物业费", "150.00", "0"},
                new String[]{"" + ITEM_PARKING, "停车费", "100.00", "1"});
    }

    /** Charges booked to the account of a house's customer; each line: item id, item name, amount, Flag. */
    private static void booked(StubServer server, long houseId, String billNum, String[]... lines) {
        JsonObject record = only(server.table("chargeHouse"), "HouseID", houseId).deepCopy();
        record.addProperty("RealDoDate", "2026-04-15");
        record.addProperty("BillNum", billNum);
        record.addProperty("UserID", 101);
        record.addProperty("UserName", "管理员");
        JsonArray detail = new JsonArray();
        for (String[] line : lines) {
            JsonObject row = new JsonObject();
            row.addProperty("ID", server.nextId());
            row.addProperty("ChargeItemID", Long.parseLong(line[0]));
            row.addProperty("ChargeItemName", line[1]);
            row.addProperty("CalcStartDate", "2026-04-01");
            row.addProperty("CalcEndDate", "2026-04-30");
            row.addProperty("UnEnterAccountBalance", new BigDecimal(line[2]));
            row.addProperty("Flag", Integer.parseInt(line[3]));
            detail.add(row);
        }
        record.add("Detail", detail);
        server.table("chargeBooked").add(record);
    }

    /** A house's parking card: its plate, its price per month in cents and the last day paid. */
    private static void parkCard(StubServer server, long houseId, String plate, String centsPerMonth, String paidTo) {
        JsonObject house = only(server.table("chargeHouse"), "HouseID", houseId);
        JsonObject row = new JsonObject();
        row.addProperty("id", server.nextId());
        row.addProperty("houseId", houseId);
        row.addProperty("houseFullName", house.get("HouseName").getAsString());
        row.addProperty("ownerId", house.get("CustomerID").getAsLong());
        row.addProperty("ownerName", house.get("CustomerName").getAsString());
        row.addProperty("chargeItemId", ITEM_PARKING);
        row.addProperty("chargeItemName", "停车费");
        row.addProperty("standardId", server.nextId());
        row.addProperty("standardName", "月卡停车");
        row.addProperty("carNumbers", plate);
        row.addProperty("cardPrice", centsPerMonth);
        row.addProperty("cardEndDate", paidTo);
        server.table("chargeParkCard").add(row);
    }

    private static void house(StubServer server, long houseId, String name, long customerId, String customer) {
        JsonObject row = new JsonObject();
        row.addProperty("HouseID", houseId);
        row.addProperty("HouseName", PRECINCT + "->" + name);
        row.addProperty("CustomerID", customerId);
        row.addProperty("CustomerName", customer);
        row.addProperty("MobilePhone", "1380000" + houseId);
        row.addProperty("CustomerTypeName", "业主");
        row.addProperty("PrecinctShortName", PRECINCT);
        row.addProperty("PrecinctName", PRECINCT);
        server.table("chargeHouse").add(row);
    }

    /** An unpaid bill of a house for one month (yyyyMM); returns it. */
    public static JsonObject bill(StubServer server, long houseId, long itemId, String itemName, String amount, String month) {
        JsonObject house = only(server.table("chargeHouse"), "HouseID", houseId);
        JsonObject row = new JsonObject();
        long id = server.nextId();
        String start = month + "01";
        String end = month + lastDay(month);
        row.addProperty("ChargeDetailID", id);
        row.addProperty("ChargeDetailIDList", String.valueOf(id));
        row.addProperty("ContractNo", "C" + id);
        row.addProperty("HouseID", houseId);
        row.addProperty("HouseName", house.get("HouseName").getAsString());
        row.addProperty("CustomerID", house.get("CustomerID").getAsLong());
        row.addProperty("CustomerName", house.get("CustomerName").getAsString());
        row.addProperty("PrecinctShortName", PRECINCT);
        row.addProperty("PrecinctName", PRECINCT);
        row.addProperty("ChargeItemID", itemId);
        row.addProperty("ChargeID", itemId);
        row.addProperty("ChargeItemName", itemName);
        row.addProperty("ChargeItemTypeID", 1);
        row.addProperty("BillAmount", new BigDecimal(amount));
        row.addProperty("Amount", new BigDecimal(amount));
        row.addProperty("BillDate", start + "-" + end);
        row.addProperty("CalcStartDate", dashed(start));
        row.addProperty("CalcEndDate", dashed(end));
        // as the app reads it (yyyyMMdd: the 按时间 tab's months)
        row.addProperty("ShouldChargeDate", start);
        row.addProperty("Paid", false);
        // 2: not yet in an order, which the app requires of a bill it may select
        row.addProperty("OrderStatus", 2);
        server.table("chargeBill").add(row);
        return row;
    }

    /** The order with this number; fails when there is none. */
    public static JsonObject order(StubServer server, String orderNo) {
        return only(server.table("chargeOrder"), "OrderNo", orderNo);
    }

    /** The balance of a house for a kind ("pre" prepayments, "deposit" deposits), all items summed. */
    public static BigDecimal balance(StubServer server, long houseId, String kind) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject row : copyList(server.table("chargeBalance"))) {
            if (row.get("HouseID").getAsLong() == houseId && kind.equals(row.get("Kind").getAsString())) {
                sum = sum.add(row.get("Balance").getAsBigDecimal());
            }
        }
        return sum;
    }

    // ---------------------------------------------------------------- houses and bills

    /** The houses and customers a keyword finds, of one house when houseId is given */
    private static JsonArray searchHouses(StubServer s, String keyword, long houseId) {
        JsonArray rows = new JsonArray();
        for (JsonObject house : copyList(s.table("chargeHouse"))) {
            if (houseId > 0 && house.get("HouseID").getAsLong() != houseId) {
                continue;
            }
            if (keyword == null || keyword.isEmpty() || house.get("HouseName").getAsString().contains(keyword)
                    || house.get("CustomerName").getAsString().contains(keyword)) {
                rows.add(house.deepCopy());
            }
        }
        return rows;
    }

    /**
     * 2019: the houses whose parking card holds the plate (carNumber), else those with a bill whose
     * contractCode holds the keyword (KeyWord), each with its owner's phone and, found by contract, the code.
     */
    private static JsonArray searchByCarOrContract(StubServer s, JsonElement data) {
        String plate = str(data, "carNumber");
        String keyword = plate != null ? plate : str(data, "KeyWord");
        List<JsonObject> found = copyList(s.table(plate != null ? "chargeParkCard" : "chargeBill"));
        JsonArray rows = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject row : found) {
            String code = str(row, plate != null ? "carNumbers" : "contractCode");
            long houseId = num(row, plate != null ? "houseId" : "HouseID");
            if (keyword != null && !keyword.isEmpty() && code != null && code.contains(keyword) && !seen.contains(houseId + code)) {
                seen.add(houseId + code);
                JsonObject house = only(s.table("chargeHouse"), "HouseID", houseId).deepCopy();
                house.addProperty("ownerPhone", str(house, "MobilePhone"));
                house.addProperty("contractCode", plate != null ? "" : code);
                rows.add(house);
            }
        }
        return rows;
    }

    private static JsonArray chargeItems() {
        JsonArray rows = new JsonArray();
        String[][] items = {{"" + ITEM_PROPERTY, "物业费"}, {"" + ITEM_PARKING, "停车费"}, {"" + ITEM_WATER, "水费"}};
        for (String[] item : items) {
            JsonObject row = new JsonObject();
            row.addProperty("ChargeItemID", Long.parseLong(item[0]));
            row.addProperty("ChargeItemName", item[1]);
            row.addProperty("ChargeID", Long.parseLong(item[0]));
            row.addProperty("ChargeName", item[1]);
            // water is prepaid against the house's meter (5163)
            row.addProperty("isMeterPrepayment", item[0].equals("" + ITEM_WATER) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    private static JsonArray unpaidBills(StubServer s, long houseId, long customerId) {
        JsonArray rows = new JsonArray();
        // in the order of their periods, so that a split bill's rest follows its first part
        List<JsonObject> bills = copyList(s.table("chargeBill"));
        bills.sort((a, b) -> str(a, "CalcStartDate").compareTo(str(b, "CalcStartDate")));
        for (JsonObject bill : bills) {
            boolean mine = houseId > 0 ? bill.get("HouseID").getAsLong() == houseId : bill.get("CustomerID").getAsLong() == customerId;
            if (mine && !bill.get("Paid").getAsBoolean()) {
                JsonObject row = bill.deepCopy();
                // 0: in an order not yet paid, which the app opens (5106 by ChargeDetailID) rather than selects
                for (JsonObject order : copyList(s.table("chargeOrder"))) {
                    if (order.get("OrderStatus").getAsInt() == 0 && order.getAsJsonArray("Bills").contains(bill.get("ChargeDetailID"))) {
                        row.addProperty("OrderStatus", 0);
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** 临时收费: one bill, or a list of them */
    private static JsonElement addTempBills(StubServer s, JsonElement data) {
        JsonArray added = new JsonArray();
        if (data.isJsonArray()) {
            for (JsonElement item : data.getAsJsonArray()) {
                added.addAll(addBill(s, item.getAsJsonObject()));
            }
        } else {
            added.addAll(addBill(s, data.getAsJsonObject()));
        }
        return added;
    }

    private static JsonArray addBill(StubServer s, JsonObject item) {
        long houseId = item.get("HouseID").getAsLong();
        String amount = item.get("Balance").getAsString();
        if (new BigDecimal(amount).signum() <= 0) {
            throw new ApiCodeEndpoints.Refused("-1", "金额必须大于0");
        }
        String start = str(item, "CalcStartDate");
        // A temporary charge names its item as ChargeID / ChargeName.
        boolean byCharge = num(item, "ChargeItemID") <= 0;
        long itemId = num(item, byCharge ? "ChargeID" : "ChargeItemID");
        String name = str(item, byCharge ? "ChargeName" : "ChargeItemName");
        // a parking fee names its item by id alone
        for (JsonElement known : name == null ? chargeItems() : new JsonArray()) {
            if (num(known, "ChargeItemID") == itemId) {
                name = str(known, "ChargeItemName");
            }
        }
        JsonObject bill = bill(s, houseId, itemId, name, amount,
                start == null || start.length() < 7 ? today("yyyyMM") : start.replace("-", "").substring(0, 6));
        if (start != null && !start.isEmpty()) {
            bill.addProperty("CalcStartDate", start);
            bill.addProperty("CalcEndDate", str(item, "CalcEndDate"));
            bill.addProperty("BillDate", start.replace("-", "") + "-" + str(item, "CalcEndDate").replace("-", ""));
        }
        bill.addProperty("Remark", str(item, "Remark"));
        bill.addProperty("IsTemp", 1);
        JsonArray rows = new JsonArray();
        rows.add(bill.deepCopy());
        return rows;
    }

    private static JsonElement deleteTempBill(StubServer s, JsonElement data) {
        List<String> ids = Arrays.asList(str(data, "ChargeDetailID").split(","));
        synchronized (s.table("chargeBill")) {
            s.table("chargeBill").removeIf(bill -> ids.contains(bill.get("ChargeDetailID").getAsString())
                    && !bill.get("Paid").getAsBoolean());
        }
        return new JsonArray();
    }

    /**
     * 拆分账单: each bill is cut after EndDate; the first part keeps ChargeSum1 when given, else its
     * share of the days, and the rest becomes a new unpaid bill.
     */
    private static JsonElement split(StubServer s, JsonElement data) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date cut = day.parse(str(data, "EndDate"));
        String firstAmount = str(data, "ChargeSum1");
        JsonArray rows = new JsonArray();
        for (String id : str(data, "IDs").split(",")) {
            JsonObject bill = only(s.table("chargeBill"), "ChargeDetailID", id);
            Date start = day.parse(str(bill, "CalcStartDate"));
            Date end = day.parse(str(bill, "CalcEndDate"));
            if (bill.get("Paid").getAsBoolean() || cut.before(start) || !cut.before(end)) {
                throw new ApiCodeEndpoints.Refused("-1", "拆分日期须在账单的计费周期内");
            }
            long days = (end.getTime() - start.getTime()) / 86400000L + 1;
            long firstDays = (cut.getTime() - start.getTime()) / 86400000L + 1;
            BigDecimal total = bill.get("BillAmount").getAsBigDecimal();
            BigDecimal first = firstAmount != null ? new BigDecimal(firstAmount)
                    : total.multiply(BigDecimal.valueOf(firstDays)).divide(BigDecimal.valueOf(days), 2, BigDecimal.ROUND_HALF_UP);
            if (first.signum() <= 0 || first.compareTo(total) >= 0) {
                throw new ApiCodeEndpoints.Refused("-1", "拆分金额须小于账单金额");
            }
            String cutDay = day.format(cut);
            String nextDay = day.format(new Date(cut.getTime() + 86400000L));
            JsonObject rest = bill(s, bill.get("HouseID").getAsLong(), bill.get("ChargeItemID").getAsLong(),
                    str(bill, "ChargeItemName"), total.subtract(first).toPlainString(), nextDay.replace("-", "").substring(0, 6));
            rest.addProperty("CalcStartDate", nextDay);
            rest.addProperty("CalcEndDate", str(bill, "CalcEndDate"));
            rest.addProperty("BillDate", nextDay.replace("-", "") + "-" + str(bill, "CalcEndDate").replace("-", ""));
            bill.addProperty("BillAmount", first);
            bill.addProperty("Amount", first);
            bill.addProperty("CalcEndDate", cutDay);
            bill.addProperty("BillDate", str(bill, "CalcStartDate").replace("-", "") + "-" + cutDay.replace("-", ""));
            rows.add(bill.deepCopy());
            rows.add(rest.deepCopy());
        }
        return rows;
    }

    // ---------------------------------------------------------------- orders

    private static JsonElement createOrder(StubServer s, JsonElement data) {
        JsonObject request = data.getAsJsonObject();
        List<JsonObject> bills = new ArrayList<>();
        for (String list : new String[]{str(request, "ContractNos"), str(request, "dContractNos")}) {
            for (String contractNo : list == null ? new String[0] : list.split(",")) {
                for (JsonObject bill : copyList(s.table("chargeBill"))) {
                    if (bill.get("ContractNo").getAsString().equals(contractNo) && !bills.contains(bill)) {
                        if (bill.get("Paid").getAsBoolean()) {
                            throw new ApiCodeEndpoints.Refused("-1", "账单已缴费: " + contractNo);
                        }
                        bills.add(bill);
                    }
                }
            }
        }
        String orderNo = newOrder(s, bills, array(request, "PreDetail"), array(request, "DepositDetail"),
                new BigDecimal(str(request, "OrderAmount")), (int) num(request, "PayType"), str(request, "SubjectName"));
        // each line takes its DiscountAmount off the bill of its ContractNo: DiscountMode 1 a
        // reduction, 2 a part payment (the rest stays due); a SaaS line names its bill by chargeDetailId
        order(s, orderNo).add("DiscountList", reductions(s, array(request, "DiscountList")));
        // the bank account chosen to receive it (开户行, 5175), where the precinct asks for one
        order(s, orderNo).addProperty("PayBankID", str(request, "PayBankID"));
        JsonObject result = new JsonObject();
        result.addProperty("OrderNo", orderNo);
        result.addProperty("PreSaleNo", "");
        JsonArray rows = new JsonArray();
        rows.add(result);
        return rows;
    }

    /** 收款前的校验 (chargeDetailIds, comma-separated): each bill is known and not yet paid; nothing comes back. */
    private static JsonElement checkBills(StubServer s, JsonElement data) {
        for (String id : str(data, "chargeDetailIds").split(",")) {
            if (only(s.table("chargeBill"), "ChargeDetailID", id.trim()).get("Paid").getAsBoolean()) {
                throw new ApiCodeEndpoints.Refused("-1", "账单已缴费: " + id);
            }
        }
        return new JsonArray();
    }

    /** What creating an order leaves behind: the house's unpaid bills in a new unpaid order; returns its number. */
    public static String unpaidOrder(StubServer server, long houseId) {
        List<JsonObject> bills = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonObject bill : copyList(server.table("chargeBill"))) {
            if (bill.get("HouseID").getAsLong() == houseId && !bill.get("Paid").getAsBoolean()) {
                bills.add(bill);
                amount = amount.add(bill.get("BillAmount").getAsBigDecimal());
            }
        }
        return newOrder(server, bills, new JsonArray(), new JsonArray(), amount, 4, "缴费");
    }

    /** What a cash payment of the house's unpaid bills leaves behind; returns the order's number. */
    public static String paidOrder(StubServer server, long houseId) {
        String orderNo = unpaidOrder(server, houseId);
        markPaid(server, order(server, orderNo), null, "110", null);
        return orderNo;
    }

    /** What a cash prepayment of the house's charge item leaves behind; returns the order's number. */
    public static String paidPrepayment(StubServer server, long houseId, long itemId, String itemName, String amount) {
        JsonObject line = only(server.table("chargeHouse"), "HouseID", houseId).deepCopy();
        line.addProperty("ChargeItemID", itemId);
        line.addProperty("ChargeItemName", itemName);
        line.addProperty("Balance", new BigDecimal(amount));
        JsonArray pre = new JsonArray();
        pre.add(line);
        String orderNo = newOrder(server, new ArrayList<>(), pre, new JsonArray(), new BigDecimal(amount), 4, "预收款");
        markPaid(server, order(server, orderNo), null, "110", null);
        return orderNo;
    }

    private static String newOrder(StubServer s, List<JsonObject> bills, JsonArray pre, JsonArray deposit,
                                   BigDecimal amount, int payType, String subject) {
        if (bills.isEmpty() && pre.size() == 0 && deposit.size() == 0) {
            throw new ApiCodeEndpoints.Refused("-1", "没有可缴费的账单");
        }
        JsonObject first = bills.isEmpty() ? (pre.size() > 0 ? pre : deposit).get(0).getAsJsonObject() : bills.get(0);
        JsonObject order = new JsonObject();
        String orderNo = today("yyyyMMdd") + s.nextId();
        order.addProperty("OrderNo", orderNo);
        order.addProperty("OrderAmount", amount);
        order.addProperty("PayType", payType);
        order.addProperty("OrderStatus", 0);
        order.addProperty("OrderTime", today("yyyy-MM-dd HH:mm:ss"));
        order.addProperty("Subject", subject);
        order.addProperty("PrecinctShortName", PRECINCT);
        order.addProperty("PrecinctName", PRECINCT);
        order.addProperty("HouseID", num(first, "HouseID"));
        order.addProperty("HouseName", str(first, "HouseName"));
        order.addProperty("CustomerID", num(first, "CustomerID"));
        order.addProperty("CustomerName", str(first, "CustomerName"));
        order.addProperty("PrintCount", 0);
        order.addProperty("PayTypeName", payTypeName(null, payType));
        order.add("DiscountList", new JsonArray());
        JsonArray billIds = new JsonArray();
        for (JsonObject bill : bills) {
            billIds.add(bill.get("ChargeDetailID").getAsLong());
        }
        order.add("Bills", billIds);
        order.add("PreDetail", pre);
        order.add("DepositDetail", deposit);
        s.table("chargeOrder").add(order);
        return orderNo;
    }

    /** The booked records of a customer (or with a bill number), each with its lines not yet written off. */
    private static JsonElement bookedCharges(StubServer s, JsonElement data) {
        long customerId = num(data, "CustomerID");
        String billNum = str(data, "BillNum");
        JsonArray rows = new JsonArray();
        for (JsonObject record : copyList(s.table("chargeBooked"))) {
            if (customerId > 0 && record.get("CustomerID").getAsLong() != customerId
                    || billNum != null && !billNum.isEmpty() && !str(record, "BillNum").contains(billNum)) {
                continue;
            }
            JsonObject row = record.deepCopy();
            JsonArray open = new JsonArray();
            BigDecimal balance = BigDecimal.ZERO;
            for (JsonElement line : row.getAsJsonArray("Detail")) {
                if (!line.getAsJsonObject().has("OrderNo")) {
                    open.add(line);
                    balance = balance.add(line.getAsJsonObject().get("UnEnterAccountBalance").getAsBigDecimal());
                }
            }
            if (open.size() > 0) {
                row.add("Detail", open);
                row.addProperty("Balance", balance);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * 挂账销账: the booked lines named by IDs (bills), PreIDs (prepayments) and DepositIDs (deposits)
     * enter the account as one order, paid at once.
     */
    private static JsonElement writeOff(StubServer s, JsonElement data) {
        JsonObject request = data.getAsJsonObject();
        List<JsonObject> bills = new ArrayList<>();
        JsonArray pre = new JsonArray();
        JsonArray deposit = new JsonArray();
        List<JsonObject> lines = new ArrayList<>();
        synchronized (s.table("chargeBooked")) {
            List<JsonObject[]> found = new ArrayList<>();
            List<String> kinds = new ArrayList<>();
            for (String key : new String[]{"IDs", "PreIDs", "DepositIDs"}) {
                String ids = str(request, key);
                for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
                    found.add(bookedLine(s, id));
                    kinds.add(key);
                }
            }
            for (int i = 0; i < found.size(); i++) {
                JsonObject record = found.get(i)[0];
                JsonObject line = found.get(i)[1];
                String amount = line.get("UnEnterAccountBalance").getAsString();
                if (kinds.get(i).equals("IDs")) {
                    bills.add(bill(s, record.get("HouseID").getAsLong(), line.get("ChargeItemID").getAsLong(),
                            str(line, "ChargeItemName"), amount, str(line, "CalcStartDate").replace("-", "").substring(0, 6)));
                } else {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"HouseID", "HouseName", "CustomerID", "CustomerName"}) {
                        item.add(key, record.get(key));
                    }
                    item.add("ChargeItemID", line.get("ChargeItemID"));
                    item.add("ChargeItemName", line.get("ChargeItemName"));
                    item.addProperty("Balance", new BigDecimal(amount));
                    (kinds.get(i).equals("PreIDs") ? pre : deposit).add(item);
                }
                lines.add(line);
            }
            String orderNo = newOrder(s, bills, pre, deposit, new BigDecimal(str(request, "PayAmount")), -1, "挂账销账");
            for (JsonObject line : lines) {
                line.addProperty("OrderNo", orderNo);
            }
            return pay(s, orderNo, request);
        }
    }

    /** The booked record and its line with this ID, not yet written off. */
    private static JsonObject[] bookedLine(StubServer s, String id) {
        for (JsonObject record : s.table("chargeBooked")) {
            for (JsonElement line : record.getAsJsonArray("Detail")) {
                JsonObject row = line.getAsJsonObject();
                if (row.get("ID").getAsString().equals(id.trim())) {
                    if (row.has("OrderNo")) {
                        throw new ApiCodeEndpoints.Refused("-1", "该挂账已销账: " + id);
                    }
                    return new JsonObject[]{record, row};
                }
            }
        }
        throw new ApiCodeEndpoints.Refused("4000", "未找到挂账 " + id);
    }

    private static JsonElement pay(StubServer s, String orderNo, JsonObject request) {
        JsonObject order = order(s, orderNo);
        synchronized (order) {
            if (order.get("OrderStatus").getAsInt() == 0) {
                markPaid(s, order, str(request, "BillNo"), str(request, "SquareTypeID"), str(request, "PayDate"));
                if (request.has("ThirdTransData") && !request.get("ThirdTransData").isJsonNull()) {
                    order.addProperty("ThirdTransData", str(request, "ThirdTransData"));
                }
            } else if (order.get("OrderStatus").getAsInt() != 1) {
                throw new ApiCodeEndpoints.Refused("-1", "订单已取消或退款");
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("ReturnCode", "1000");
        result.addProperty("Message", "");
        JsonArray orderNos = new JsonArray();
        orderNos.add(orderNo);
        result.add("OrderNo", orderNos);
        JsonArray rows = new JsonArray();
        rows.add(result);
        return rows;
    }

    private static void markPaid(StubServer s, JsonObject order, String serial, String squareTypeId, String payDate) {
        order.addProperty("OrderStatus", 1);
        order.addProperty("OrderPayTime", payDate == null || payDate.isEmpty() ? today("yyyy-MM-dd HH:mm:ss") : payDate);
        order.addProperty("TransSerial", serial == null || serial.isEmpty() ? order.get("OrderNo").getAsString() : serial);
        order.addProperty("PayTypeName", payTypeName(squareTypeId, order.get("PayType").getAsInt()));
        for (JsonObject bill : bills(s, order)) {
            bill.addProperty("Paid", true);
            bill.addProperty("OrderNo", order.get("OrderNo").getAsString());
            BigDecimal rest = reduction(order, bill, 2L);
            if (rest.signum() > 0) {
                JsonObject due = bill(s, bill.get("HouseID").getAsLong(), bill.get("ChargeItemID").getAsLong(), str(bill, "ChargeItemName"),
                        rest.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(), str(bill, "CalcStartDate").replace("-", "").substring(0, 6));
                for (String key : new String[]{"CalcStartDate", "CalcEndDate", "BillDate"}) {
                    due.add(key, bill.get(key));
                }
                due.addProperty("RestOfOrder", order.get("OrderNo").getAsString());
            }
        }
        addBalances(s, order, BigDecimal.ONE);
    }

    /** 现金 110, 刷卡 111, 微信 112, 支付宝 113; else by the order's pay platform */
    private static String payTypeName(String squareTypeId, int platform) {
        if ("110".equals(squareTypeId) || platform == 4) {
            return "现金";
        } else if ("112".equals(squareTypeId) || platform == 3) {
            return "微信";
        } else if ("113".equals(squareTypeId) || platform == 0) {
            return "支付宝";
        }
        return "银行卡";
    }

    private static void addBalances(StubServer s, JsonObject order, BigDecimal sign) {
        for (String kind : new String[]{"pre", "deposit"}) {
            for (JsonElement item : order.getAsJsonArray(kind.equals("pre") ? "PreDetail" : "DepositDetail")) {
                JsonObject detail = item.getAsJsonObject();
                long houseId = detail.get("HouseID").getAsLong();
                long itemId = detail.get("ChargeItemID").getAsLong();
                JsonObject row = null;
                for (JsonObject balance : s.table("chargeBalance")) {
                    if (balance.get("HouseID").getAsLong() == houseId && balance.get("ChargeItemID").getAsLong() == itemId
                            && kind.equals(balance.get("Kind").getAsString())) {
                        row = balance;
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("HouseID", houseId);
                    row.addProperty("ChargeItemID", itemId);
                    row.addProperty("ChargeItemName", str(detail, "ChargeItemName"));
                    row.addProperty("Kind", kind);
                    row.addProperty("Balance", BigDecimal.ZERO);
                    s.table("chargeBalance").add(row);
                }
                row.addProperty("Balance", row.get("Balance").getAsBigDecimal()
                        .add(detail.get("Balance").getAsBigDecimal().multiply(sign)));
                // a prepayment of a due one (预收应收, 5176) takes it off what is due
                if (num(detail, "PreShouldPaymentID") > 0) {
                    JsonObject due = only(s.table("chargePreDue"), "ID", num(detail, "PreShouldPaymentID"));
                    due.addProperty("Balance", due.get("Balance").getAsBigDecimal().subtract(detail.get("Balance").getAsBigDecimal().multiply(sign)));
                }
            }
        }
    }

    /**
     * The order's pay QR, served as an image at images/ + the code answered: it holds the address
     * of the order's pay page, where the payer's wallet pays it.
     */
    private static JsonElement payQrCode(StubServer s, JsonElement data) throws Exception {
        String orderNo = order(s, str(data, "OrderNo")).get("OrderNo").getAsString();
        String code = "qr_" + orderNo + ".png";
        BitMatrix matrix = new QRCodeWriter().encode(s.url() + "wappay/pay.html?OrderNo=" + orderNo, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        s.on("images/" + code, req -> new StubServer.Reply(200, "image/png", png.toByteArray()));
        JsonObject result = new JsonObject();
        result.addProperty("Return_code", code);
        JsonArray rows = new JsonArray();
        rows.add(result);
        return rows;
    }

    /** 收款员扫描业主的付款码: a code starting 28 is Alipay's, 1x WeChat's */
    private static JsonElement payByScannedCode(StubServer s, JsonElement data) {
        String code = str(data, "Dynamic_id");
        JsonObject order = order(s, str(data, "OrderNo"));
        JsonObject result = new JsonObject();
        synchronized (order) {
            if (code == null || code.length() < 10 || order.get("OrderStatus").getAsInt() != 0) {
                result.addProperty("Return_code", "40004");
            } else {
                markPaid(s, order, code, code.startsWith("28") ? "113" : "112", null);
                result.addProperty("Return_code", "10000");
            }
        }
        JsonArray rows = new JsonArray();
        rows.add(result);
        return rows;
    }

    private static JsonElement payResult(StubServer s, String orderNo) {
        JsonObject order = order(s, orderNo);
        JsonObject result = new JsonObject();
        boolean paid = order.get("OrderStatus").getAsInt() == 1;
        result.addProperty("Return_code", paid ? "10000" : "0");
        result.addProperty("OrderNo", orderNo);
        if (paid) {
            result.addProperty("trxid", str(order, "TransSerial"));
            result.addProperty("payType", str(order, "PayTypeName"));
        }
        JsonArray rows = new JsonArray();
        rows.add(result);
        return rows;
    }

    /** One row per bill (and per prepayment or deposit) of the order */
    private static JsonElement orderDetail(StubServer s, String orderNo) {
        JsonObject order = order(s, orderNo);
        JsonArray rows = new JsonArray();
        List<JsonObject> lines = new ArrayList<>(bills(s, order));
        for (String key : new String[]{"PreDetail", "DepositDetail"}) {
            for (JsonElement item : order.getAsJsonArray(key)) {
                JsonObject line = item.getAsJsonObject().deepCopy();
                line.addProperty("BillAmount", line.get("Balance").getAsBigDecimal());
                line.addProperty("ShouldChargeDate", str(order, "OrderTime").substring(0, 10).replace("-", ""));
                line.addProperty("ChargeItemTypeID", key.equals("PreDetail") ? TYPE_PRE : TYPE_DEPOSIT);
                lines.add(line);
            }
        }
        for (JsonObject line : lines) {
            JsonObject row = order.deepCopy();
            row.remove("Bills");
            row.remove("PreDetail");
            row.remove("DepositDetail");
            row.remove("DiscountList");
            row.addProperty("ChargeItemName", str(line, "ChargeItemName"));
            row.addProperty("ChargeItemID", line.get("ChargeItemID").getAsLong());
            row.addProperty("ChargeID", line.get("ChargeItemID").getAsLong());
            row.addProperty("ContractNo", str(line, "ContractNo"));
            row.addProperty("PaidChargeSum", line.get("BillAmount").getAsBigDecimal().subtract(reduction(order, line, null)));
            String day = str(order, "OrderTime").substring(0, 10);
            row.addProperty("CalcStartDate", line.has("CalcStartDate") ? str(line, "CalcStartDate") : day);
            row.addProperty("CalcEndDate", line.has("CalcEndDate") ? str(line, "CalcEndDate") : day);
            // yyyyMMdd, by whose year the receipt puts an item's lines together
            row.addProperty("ShouldChargeDate", str(line, "ShouldChargeDate"));
            row.addProperty("chargeItemInType", String.valueOf(line.get("ChargeItemTypeID").getAsInt()));
            row.addProperty("UserName", "收费员");
            row.addProperty("BillTitle", PRECINCT + "收费收据");
            row.addProperty("BillEnding1", PRECINCT + "物业服务中心");
            row.addProperty("IsCanBill", order.get("OrderStatus").getAsInt() == 1 && !order.has("BillNum") ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    /** The number of the latest order that holds the bill; none, the app's not-found (4000). */
    private static String orderOfBill(StubServer s, long chargeDetailId) {
        String orderNo = null;
        for (JsonObject order : copyList(s.table("chargeOrder"))) {
            if (order.getAsJsonArray("Bills").contains(new com.google.gson.JsonPrimitive(chargeDetailId))) {
                orderNo = str(order, "OrderNo");
            }
        }
        if (orderNo == null) {
            throw new ApiCodeEndpoints.Refused("4000", "未找到账单 " + chargeDetailId + " 的订单");
        }
        return orderNo;
    }

    private static JsonElement orderList(StubServer s, JsonElement data) {
        long houseId = num(data, "HouseID");
        String status = str(data, "OrderStatus");
        JsonArray rows = new JsonArray();
        List<JsonObject> orders = copyList(s.table("chargeOrder"));
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i);
            // The charge records of a precinct come with the precinct as HouseID: no house of its own.
            boolean house = houseId <= 0 || order.get("HouseID").getAsLong() == houseId
                    || rows(s, "chargeHouse", "HouseID", houseId).size() == 0;
            boolean state = status == null || status.isEmpty() || "-1".equals(status)
                    || status.equals(order.get("OrderStatus").getAsString());
            // StartDate and EndDate bound the day the row shows: a paid order's payment, another's creation
            String day = str(order, order.get("OrderStatus").getAsInt() == 1 ? "OrderPayTime" : "OrderTime");
            if (house && state && within(day, str(data, "StartDate"), str(data, "EndDate"))) {
                JsonObject row = order.deepCopy();
                row.remove("Bills");
                row.remove("PreDetail");
                row.remove("DepositDetail");
                row.remove("DiscountList");
                rows.add(row);
            }
        }
        // a page (PageIndex from 0) at a time
        int size = (int) num(data, "PageSize");
        int from = (int) Math.min(rows.size(), Math.max(0, num(data, "PageIndex")) * size);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, rows.size()); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static JsonElement cancel(StubServer s, JsonElement data) {
        JsonObject order = order(s, str(data, "OrderNo"));
        synchronized (order) {
            if (order.get("OrderStatus").getAsInt() != 0) {
                throw new ApiCodeEndpoints.Refused("-1", "只能取消未支付的订单");
            }
            order.addProperty("OrderStatus", 2);
        }
        return new JsonArray();
    }

    private static JsonElement refund(StubServer s, JsonElement data) {
        JsonObject order = order(s, str(data, "OrderNo"));
        synchronized (order) {
            if (order.get("OrderStatus").getAsInt() != 1) {
                throw new ApiCodeEndpoints.Refused("-1", "只能退款已支付的订单");
            }
            order.addProperty("OrderStatus", 3);
            order.addProperty("RefundReason", str(data, "RefundReason"));
            for (JsonObject bill : bills(s, order)) {
                bill.addProperty("Paid", false);
                bill.remove("OrderNo");
            }
            // the whole bills are due again, their rests with them
            s.table("chargeBill").removeIf(bill -> order.get("OrderNo").getAsString().equals(str(bill, "RestOfOrder"))
                    && !bill.get("Paid").getAsBoolean());
            addBalances(s, order, BigDecimal.ONE.negate());
        }
        return new JsonArray();
    }

    private static JsonElement printCount(StubServer s, JsonElement data) {
        JsonObject order = order(s, str(data, "OrderNo"));
        int count;
        synchronized (order) {
            count = order.get("PrintCount").getAsInt() + 1;
            order.addProperty("PrintCount", count);
        }
        JsonObject result = new JsonObject();
        result.addProperty("PrintCount", count);
        JsonArray rows = new JsonArray();
        rows.add(result);
        return rows;
    }

    private static JsonElement issueBill(StubServer s, JsonElement data) {
        JsonObject order = order(s, str(data, "OrderNo"));
        if (order.get("OrderStatus").getAsInt() != 1) {
            throw new ApiCodeEndpoints.Refused("-1", "订单未支付，不能开票");
        }
        String billNum = "FP" + s.nextId();
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement line : orderDetail(s, order.get("OrderNo").getAsString()).getAsJsonArray()) {
            amount = amount.add(line.getAsJsonObject().get("PaidChargeSum").getAsBigDecimal());
        }
        order.addProperty("InvoiceAmount", amount);
        order.addProperty("BillNum", billNum);
        for (String key : TITLE_FIELDS) {
            order.addProperty(key, str(data, key));
        }
        // an electronic invoice (the app's own 电子发票 names no type) waits for its image (5113)
        String type = str(data, "BillType");
        order.addProperty("DzID", type == null || type.isEmpty() || type.contains("电子") ? s.nextId() : 0);
        order.addProperty("BillJPGUrl", "");
        JsonObject result = new JsonObject();
        result.addProperty("BillNum", billNum);
        result.addProperty("DzID", order.get("DzID").getAsLong());
        result.addProperty("BillJPGUrl", "");
        JsonArray rows = new JsonArray();
        rows.add(result);
        return rows;
    }

    /** 历史抬头: the titles of the bills issued to the customer, those holding BillTitle when given */
    private static JsonElement billHistory(StubServer s, JsonElement data) {
        String key = str(data, "BillTitle");
        JsonArray rows = new JsonArray();
        List<String> titles = new ArrayList<>();
        for (JsonObject order : copyList(s.table("chargeOrder"))) {
            String title = str(order, "BillTitle");
            if (title != null && !titles.contains(title) && num(order, "CustomerID") == num(data, "CustomerID")
                    && (key == null || title.contains(key))) {
                titles.add(title);
                JsonObject row = new JsonObject();
                for (String field : TITLE_FIELDS) {
                    row.addProperty(field, str(order, field));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** 开票客户: the customers (with their invoicing details, where a row holds them) whose name holds the key */
    private static JsonElement billCustomers(StubServer s, String key) {
        JsonArray rows = new JsonArray();
        List<Long> ids = new ArrayList<>();
        for (JsonObject house : copyList(s.table("chargeHouse"))) {
            if (!ids.contains(num(house, "CustomerID")) && (key == null || str(house, "CustomerName").contains(key))) {
                ids.add(num(house, "CustomerID"));
                rows.add(house.deepCopy());
            }
        }
        return rows;
    }

    /** 开票单位 (table chargeBillUnit: kpName, kpCode, kpAddr, kpTel, bankAccount) whose name holds the key */
    private static JsonElement billUnits(StubServer s, String key) {
        JsonArray rows = new JsonArray();
        for (JsonObject unit : copyList(s.table("chargeBillUnit"))) {
            if (key == null || str(unit, "kpName").contains(key)) {
                rows.add(unit.deepCopy());
            }
        }
        return rows;
    }

    /**
     * 参数字典 (V10): of each code asked for (comma-separated) that the precinct sets, its items (table
     * chargeDictionary: dictionaryCode, dictionaryitemItemcode, dictionaryitemItemname), in one record
     * keyed by the codes; none set, no record.
     */
    private static JsonElement dictionaries(StubServer s, String codes) {
        JsonObject record = new JsonObject();
        for (String code : codes.split(",")) {
            JsonArray items = new JsonArray();
            for (JsonObject item : copyList(s.table("chargeDictionary"))) {
                if (code.equals(str(item, "dictionaryCode"))) {
                    items.add(item.deepCopy());
                }
            }
            if (items.size() > 0) {
                JsonObject dictionary = new JsonObject();
                dictionary.addProperty("dictionaryCode", code);
                dictionary.add("dictionaryitemVos", items);
                record.add(code, dictionary);
            }
        }
        JsonArray rows = new JsonArray();
        if (record.size() > 0) {
            rows.add(record);
        }
        return rows;
    }

    // ---------------------------------------------------------------- lists and the day

    /**
     * 缴款记录: the bills of paid orders, a page (PageIndex from 1) at a time: the customer's, else the
     * house's (a precinct's: all), with IsTemp 1 the temporary charges alone, paid within StartPaid and
     * EndPaid and charged from within StartDate and EndDate where given.
     */
    private static JsonElement paidBills(StubServer s, JsonElement data) {
        long customerId = num(data, "CustomerID");
        long houseId = num(data, "HouseID");
        boolean anyHouse = rows(s, "chargeHouse", "HouseID", houseId).size() == 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : copyList(s.table("chargeOrder"))) {
            if (order.get("OrderStatus").getAsInt() != 1 || !within(str(order, "OrderPayTime"), str(data, "StartPaid"), str(data, "EndPaid"))) {
                continue;
            }
            for (JsonObject bill : bills(s, order)) {
                boolean mine = customerId > 0 ? num(bill, "CustomerID") == customerId : anyHouse || num(bill, "HouseID") == houseId;
                if (mine && (!"1".equals(str(data, "IsTemp")) || bill.has("IsTemp"))
                        && within(str(bill, "CalcStartDate"), str(data, "StartDate"), str(data, "EndDate"))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"HouseName", "CustomerName", "ChargeItemName", "CalcStartDate", "CalcEndDate"}) {
                        row.addProperty(key, str(bill, key));
                    }
                    row.addProperty("Balance", bill.get("BillAmount").getAsBigDecimal());
                    row.addProperty("OrderNo", str(order, "OrderNo"));
                    row.addProperty("OrderPayTime", str(order, "OrderPayTime"));
                    found.add(row);
                }
            }
        }
        int size = (int) num(data, "PageSize");
        int from = (int) Math.max(0, num(data, "PageIndex") - 1) * size;
        JsonArray rows = new JsonArray();
        for (JsonObject row : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            rows.add(row);
        }
        return rows;
    }

    /** Whether the day (yyyy-MM-dd, a time may follow) lies within from and to, either of which may be absent */
    private static boolean within(String day, String from, String to) {
        String date = day == null ? "" : day.substring(0, Math.min(10, day.length()));
        return (from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0);
    }

    /** 已收预收款 (TypeID 1) 或押金 (其他) 的订单: of the house, or of all houses for a precinct (no house of its own) */
    private static JsonElement paidPreOrDeposit(StubServer s, JsonElement data) {
        String key = "1".equals(str(data, "TypeID")) ? "PreDetail" : "DepositDetail";
        long houseId = num(data, "HouseID");
        JsonArray rows = new JsonArray();
        for (JsonObject order : copyList(s.table("chargeOrder"))) {
            if (order.get("OrderStatus").getAsInt() == 1 && order.getAsJsonArray(key).size() > 0
                    && (houseId <= 0 || order.get("HouseID").getAsLong() == houseId
                    || rows(s, "chargeHouse", "HouseID", houseId).size() == 0)) {
                for (JsonElement item : order.getAsJsonArray(key)) {
                    JsonObject row = item.getAsJsonObject().deepCopy();
                    row.addProperty("OrderNo", order.get("OrderNo").getAsString());
                    row.addProperty("OrderPayTime", str(order, "OrderPayTime"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static JsonElement today(StubServer s, JsonElement data) {
        JsonArray rows = new JsonArray();
        for (JsonObject order : paidOn(s, today("yyyy-MM-dd"))) {
            JsonObject row = new JsonObject();
            row.addProperty("OrderNo", order.get("OrderNo").getAsString());
            row.addProperty("ChargePaid", order.get("OrderAmount").getAsBigDecimal());
            rows.add(row);
        }
        return rows;
    }

    private static JsonElement changingDetail(StubServer s, JsonElement data) {
        String day = str(data, "ChangingDate");
        if (day == null || day.isEmpty()) {
            day = today("yyyy-MM-dd");
        }
        JsonArray paid = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject order : paidOn(s, day)) {
            for (JsonElement line : orderDetail(s, order.get("OrderNo").getAsString()).getAsJsonArray()) {
                JsonObject detail = line.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("HouseID", detail.get("HouseID").getAsLong());
                row.addProperty("HouseName", str(detail, "HouseName"));
                row.addProperty("ChargeItemName", str(detail, "ChargeItemName"));
                row.addProperty("SubjectName", str(detail, "ChargeItemName"));
                row.addProperty("PaidTypeName", str(detail, "PayTypeName"));
                row.addProperty("ChargePaid", detail.get("PaidChargeSum").getAsBigDecimal());
                total = total.add(detail.get("PaidChargeSum").getAsBigDecimal());
                paid.add(row);
            }
        }
        JsonObject counter = null;
        for (JsonObject row : s.table("chargeChanging")) {
            if (day.equals(row.get("ChangingDate").getAsString())) {
                counter = row;
            }
        }
        if (counter == null) {
            counter = new JsonObject();
            counter.addProperty("ChangingDate", day);
            counter.addProperty("ChangingTimes", 0);
            s.table("chargeChanging").add(counter);
        }
        counter.addProperty("ChangingTimes", counter.get("ChangingTimes").getAsInt() + 1);
        JsonObject result = new JsonObject();
        result.addProperty("ChangingDate", day.replace("-", "/") + " 00:00");
        result.addProperty("ChangingTimes", counter.get("ChangingTimes").getAsInt());
        result.addProperty("ChangingAmount", total);
        result.add("ChargePaidList", paid);
        JsonArray rows = new JsonArray();
        rows.add(result);
        return rows;
    }

    private static List<JsonObject> paidOn(StubServer s, String day) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : copyList(s.table("chargeOrder"))) {
            if (order.get("OrderStatus").getAsInt() == 1 && str(order, "OrderPayTime").startsWith(day)) {
                orders.add(order);
            }
        }
        return orders;
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> bills(StubServer s, JsonObject order) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonElement id : order.getAsJsonArray("Bills")) {
            for (JsonObject bill : copyList(s.table("chargeBill"))) {
                if (bill.get("ChargeDetailID").getAsLong() == id.getAsLong()) {
                    bills.add(bill);
                }
            }
        }
        return bills;
    }

    /** What the order's DiscountList takes off a bill (of one DiscountMode, or all when null). */
    private static BigDecimal reduction(JsonObject order, JsonObject bill, Long mode) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement item : order.getAsJsonArray("DiscountList")) {
            JsonObject line = item.getAsJsonObject();
            if (str(line, "ContractNo") != null && str(line, "ContractNo").equals(str(bill, "ContractNo"))
                    && (mode == null || mode == num(line, "DiscountMode"))) {
                sum = sum.add(line.get("DiscountAmount").getAsBigDecimal());
            }
        }
        return sum;
    }

    private static JsonArray balances(StubServer s, long houseId, String kind) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : copyList(s.table("chargeBalance"))) {
            if (row.get("HouseID").getAsLong() == houseId && kind.equals(row.get("Kind").getAsString())) {
                rows.add(row.deepCopy());
            }
        }
        return rows;
    }

    private static JsonArray rows(StubServer s, String table, String key, long value) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : copyList(s.table(table))) {
            if (row.get(key).getAsLong() == value) {
                rows.add(row.deepCopy());
            }
        }
        return rows;
    }

    private static JsonObject only(List<JsonObject> table, String key, Object value) {
        JsonObject row = DelegateEndpoints.find(table, key, String.valueOf(value));
        if (row == null) {
            throw new ApiCodeEndpoints.Refused("4000", "未找到 " + key + "=" + value);
        }
        return row;
    }

    private static JsonArray copy(List<JsonObject> table) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : copyList(table)) {
            rows.add(row.deepCopy());
        }
        return rows;
    }

    private static List<JsonObject> copyList(List<JsonObject> table) {
        synchronized (table) {
            return new ArrayList<>(table);
        }
    }

    private static JsonArray array(JsonObject request, String key) {
        return request.has(key) && request.get(key).isJsonArray() ? request.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    private static String str(JsonElement data, String key) {
        JsonObject object = data.getAsJsonObject();
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static long num(JsonElement data, String key) {
        String value = str(data, key);
        return value == null || value.isEmpty() ? 0 : new BigDecimal(value).longValue();
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static String lastDay(String month) {
        int year = Integer.parseInt(month.substring(0, 4));
        int m = Integer.parseInt(month.substring(4, 6));
        int[] days = {31, (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        return String.valueOf(days[m - 1]);
    }

    private static String dashed(String yyyyMMdd) {
        return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6, 8);
    }

    // ---------------------------------------------------------------- standards, month cards, titles

    /** The precinct's standards: per month for property and parking (the parking card's), per ton for water. */
    private static void seedStandards(StubServer server) {
        JsonObject card = only(server.table("chargeParkCard"), "houseId", HOUSE_101);
        standard(server, ITEM_PROPERTY, server.nextId(), "住宅物业费", "120.50", "[单价]*[数量]", "㎡·月");
        standard(server, ITEM_PARKING, num(card, "standardId"), str(card, "standardName"),
                new BigDecimal(str(card, "cardPrice")).movePointLeft(2).toPlainString(), "[单价]*[月数]", "月");
        standard(server, ITEM_WATER, server.nextId(), "居民用水", "3.50", "[单价]*[数量]", "吨");
    }

    private static void standard(StubServer server, long itemId, long id, String name, String price, String expressions, String unit) {
        JsonObject row = new JsonObject();
        row.addProperty("chargeItemId", itemId);
        row.addProperty("standardId", id);
        row.addProperty("standardName", name);
        row.addProperty("price", new BigDecimal(price));
        row.addProperty("unitPrice", new BigDecimal(price));
        row.addProperty("realPrice", new BigDecimal(price));
        row.addProperty("expressions", expressions);
        row.addProperty("unit", unit);
        row.addProperty("posShow", "1");
        server.table("chargeStandard").add(row);
    }

    /** 收费标准 of a charge item, in one record as chargeStandardResponse */
    private static JsonArray standards(StubServer s, long itemId) {
        JsonObject record = new JsonObject();
        record.add("chargeStandardResponse", rows(s, "chargeStandard", "chargeItemId", itemId));
        JsonArray rows = new JsonArray();
        rows.add(record);
        return rows;
    }

    /**
     * 公式计费: the standard's expression, a product of [单价], [数量] (1 when none is given) and [月数] (the
     * months from calcStartDate to calcEndDate, a part month by its days), to two places.
     */
    private static JsonElement amountByFormula(StubServer s, JsonElement data) {
        JsonObject standard = only(s.table("chargeStandard"), "standardId", num(data, "standardId"));
        BigDecimal result = BigDecimal.ONE;
        for (String factor : str(standard, "expressions").split("\\*")) {
            if ("[单价]".equals(factor)) {
                result = result.multiply(standard.get("price").getAsBigDecimal());
            } else if ("[数量]".equals(factor)) {
                String quantity = str(data, "quantity");
                result = result.multiply(quantity == null || quantity.isEmpty() ? BigDecimal.ONE : new BigDecimal(quantity));
            } else {
                if (str(data, "calcStartDate") == null || str(data, "calcStartDate").isEmpty()) {
                    throw new ApiCodeEndpoints.Refused("-1", "请选择计费周期");
                }
                result = result.multiply(months(str(data, "calcStartDate"), str(data, "calcEndDate")));
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("result", result.setScale(2, BigDecimal.ROUND_HALF_UP));
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** The months from start to end (yyyy-MM-dd, both days counted): whole months, then the rest's days of its month */
    private static BigDecimal months(String start, String end) {
        java.time.LocalDate from = java.time.LocalDate.parse(start.substring(0, 10));
        java.time.LocalDate after = java.time.LocalDate.parse(end.substring(0, 10)).plusDays(1);
        long whole = java.time.temporal.ChronoUnit.MONTHS.between(from, after);
        java.time.LocalDate rest = from.plusMonths(whole);
        return BigDecimal.valueOf(whole).add(BigDecimal.valueOf(java.time.temporal.ChronoUnit.DAYS.between(rest, after))
                .divide(BigDecimal.valueOf(rest.lengthOfMonth()), 4, BigDecimal.ROUND_HALF_UP));
    }

    /** The parking card of a house for a charge item, or null */
    private static JsonObject card(StubServer s, long houseId, long itemId) {
        for (JsonObject card : copyList(s.table("chargeParkCard"))) {
            if (num(card, "houseId") == houseId && num(card, "chargeItemId") == itemId) {
                return card;
            }
        }
        return null;
    }

    private static JsonElement houseBillTitle(StubServer s, JsonElement data) {
        JsonObject house = only(s.table("chargeHouse"), "HouseID", num(data, "HouseID"));
        JsonObject row = new JsonObject();
        row.addProperty("BillTitle", str(house, "CustomerName") + "(" + str(house, "HouseName").replace(PRECINCT + "->", "").replace("->", "") + ")");
        for (JsonObject order : copyList(s.table("chargeOrder"))) {
            boolean titled = str(order, "BillTitle") != null;
            for (JsonObject bill : bills(s, order)) {
                if (titled && num(bill, "HouseID") == num(data, "HouseID") && num(bill, "ChargeItemID") == num(data, "ChargeItemID")) {
                    for (String field : TITLE_FIELDS) {
                        row.addProperty(field, str(order, field));
                    }
                }
            }
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    // ---------------------------------------------------------------- parameters, rules, a house's standards, invoice images

    /**
     * 项目参数 (table chargePrecinctParam: precinctId, businessNumber, value) of the precinct and the
     * business number asked for: 8001 their values, 8002 each as valueCode; none set, none.
     */
    private static JsonArray precinctParams(StubServer s, JsonElement data, boolean asCode) {
        JsonArray rows = new JsonArray();
        for (JsonObject param : copyList(s.table("chargePrecinctParam"))) {
            if (num(param, "precinctId") == num(data, "precinctId") && str(param, "businessNumber").equals(str(data, "businessNumber"))) {
                JsonObject row = new JsonObject();
                row.add("valueCode", param.get("value"));
                rows.add(asCode ? row : param.get("value"));
            }
        }
        return rows;
    }

    /**
     * 减免类型 (table chargeDiscountType: precinctId, DiscountTypeID, DiscountTypeName) of the precinct
     * (all when none is asked for), asDictionary as dictionary items (code, name).
     */
    private static JsonArray discountTypes(StubServer s, JsonElement data, boolean asDictionary) {
        JsonArray rows = new JsonArray();
        for (JsonObject type : copyList(s.table("chargeDiscountType"))) {
            if (str(data, "precinctId") == null || num(type, "precinctId") == num(data, "precinctId")) {
                JsonObject row = new JsonObject();
                row.add(asDictionary ? "dictionaryitemItemcode" : "DiscountTypeID", type.get("DiscountTypeID"));
                row.add(asDictionary ? "dictionaryitemItemname" : "DiscountTypeName", type.get("DiscountTypeName"));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * 收费须知 (5124): of each charge item asked for (ChargeIDs) that the house has a bill of, the
     * house's Area, the price and unit of the item's standard, and the readings of its latest bill
     * (previousReading, currentReading, currentUsed); what is not known is empty.
     */
    private static JsonElement houseStandards(StubServer s, JsonElement data) {
        JsonObject house = only(s.table("chargeHouse"), "HouseID", num(data, "HouseID"));
        JsonArray rows = new JsonArray();
        for (String id : str(data, "ChargeIDs").split(",")) {
            JsonObject latest = null;
            for (JsonObject bill : copyList(s.table("chargeBill"))) {
                if (num(bill, "HouseID") == num(house, "HouseID") && String.valueOf(num(bill, "ChargeItemID")).equals(id.trim())
                        && (latest == null || str(bill, "CalcStartDate").compareTo(str(latest, "CalcStartDate")) > 0)) {
                    latest = bill;
                }
            }
            if (latest == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("ChargeID", num(latest, "ChargeID"));
            row.addProperty("ChargeItemID", num(latest, "ChargeItemID"));
            row.addProperty("ChargeItemName", str(latest, "ChargeItemName"));
            row.addProperty("ChargeName", str(latest, "ChargeItemName"));
            row.addProperty("Area", orEmpty(house, "Area"));
            JsonArray standards = rows(s, "chargeStandard", "chargeItemId", num(latest, "ChargeItemID"));
            row.addProperty("PriceAndUnit", standards.size() == 0 ? "" : str(standards.get(0), "price") + "元/" + orEmpty(standards.get(0), "unit"));
            row.addProperty("LastReadDegree", orEmpty(latest, "previousReading"));
            row.addProperty("CurrentReadDegree", orEmpty(latest, "currentReading"));
            row.addProperty("UseDegrees", orEmpty(latest, "currentUsed"));
            rows.add(row);
        }
        return rows;
    }

    private static String orEmpty(JsonElement row, String key) {
        return str(row, key) == null ? "" : str(row, key);
    }

    /**
     * 优惠规则 (5330, table chargeDiscountRule: precinctId, chargeItemId, id, deductionType,
     * discountRate the share paid, giveMonthNum where months are given): the discount of each bill
     * (chargeDetailIdList) and temporary charge (tempPaymentVoList) that a rule of the precinct
     * matches, and the prepayments (prePaymentVoList) as 5332 answers them.
     */
    private static JsonElement discounts(StubServer s, JsonElement data) {
        JsonArray normal = new JsonArray();
        for (JsonElement ids : array(data.getAsJsonObject(), "chargeDetailIdList")) {
            for (String id : ids.getAsString().split(",")) {
                JsonObject bill = only(s.table("chargeBill"), "ChargeDetailID", id.trim());
                JsonObject rule = rule(s, data, num(bill, "ChargeItemID"));
                if (rule != null) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("id", num(bill, "ChargeDetailID"));
                    detail.addProperty("houseId", num(bill, "HouseID"));
                    JsonObject line = new JsonObject();
                    line.add("ChargeDetail", detail);
                    line.add("Rule", rule.deepCopy());
                    line.addProperty("DiscountAmount", off(rule, bill.get("BillAmount").getAsBigDecimal()));
                    normal.add(line);
                }
            }
        }
        JsonArray temp = new JsonArray();
        for (JsonElement item : array(data.getAsJsonObject(), "tempPaymentVoList")) {
            JsonObject rule = rule(s, data, num(item, "chargeItemId"));
            if (rule != null) {
                JsonObject line = item.getAsJsonObject().deepCopy();
                BigDecimal amount = new BigDecimal(str(item, "chargePaid"));
                line.addProperty("chargePaid", amount.subtract(off(rule, amount)));
                line.addProperty("DiscountAmount", off(rule, amount));
                line.addProperty("discountRuleId", num(rule, "id"));
                line.addProperty("giveMonthNum", num(rule, "giveMonthNum"));
                temp.add(line);
            }
        }
        JsonObject result = new JsonObject();
        result.add("normal", normal);
        result.add("temp", temp);
        result.add("pre", preDiscounts(s, data));
        JsonObject record = new JsonObject();
        record.add("resultData", result);
        return ShellEndpoints.array(record);
    }

    /**
     * 预收规则 (5332): each prepayment (prePaymentVoList) that a rule of the precinct matches, as asked,
     * with occurBalance what is paid and discountAmount what the rule takes off.
     */
    private static JsonArray preDiscounts(StubServer s, JsonElement data) {
        JsonArray rows = new JsonArray();
        for (JsonElement item : array(data.getAsJsonObject(), "prePaymentVoList")) {
            JsonObject rule = rule(s, data, num(item, "chargeItemId"));
            if (rule != null) {
                JsonObject line = item.getAsJsonObject().deepCopy();
                BigDecimal amount = new BigDecimal(str(item, "occurBalance"));
                line.addProperty("occurBalance", amount.subtract(off(rule, amount)));
                line.addProperty("discountAmount", off(rule, amount));
                line.addProperty("preStoreFlag", true);
                line.addProperty("discountRuleId", num(rule, "id"));
                line.addProperty("discountChargeItemId", num(rule, "chargeItemId"));
                rows.add(line);
            }
        }
        return rows;
    }

    /** The discount rule of the request's precinct for the charge item, or null */
    private static JsonObject rule(StubServer s, JsonElement data, long itemId) {
        for (JsonObject rule : copyList(s.table("chargeDiscountRule"))) {
            if (num(rule, "precinctId") == num(data, "precinctId") && num(rule, "chargeItemId") == itemId) {
                return rule;
            }
        }
        return null;
    }

    /** What the rule takes off the amount: the share not paid, to two places */
    private static BigDecimal off(JsonObject rule, BigDecimal amount) {
        return amount.subtract(amount.multiply(rule.get("discountRate").getAsBigDecimal())).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** An order's DiscountList, where a SaaS line (chargeDetailId, discountAmount) is a reduction of the bill it names */
    private static JsonArray reductions(StubServer s, JsonArray lines) {
        for (JsonElement item : lines) {
            JsonObject line = item.getAsJsonObject();
            if (line.has("chargeDetailId")) {
                line.addProperty("ContractNo", str(only(s.table("chargeBill"), "ChargeDetailID", num(line, "chargeDetailId")), "ContractNo"));
                line.addProperty("DiscountMode", 1);
                line.add("DiscountAmount", line.get("discountAmount"));
            }
        }
        return lines;
    }

    /** 电子发票 (5113): each invoice of DzIDs gets its image, which images/invoice.png serves */
    private static JsonElement invoiceImages(StubServer s, JsonElement data) {
        for (String id : str(data, "DzIDs").split(",")) {
            only(s.table("chargeOrder"), "DzID", id.trim()).addProperty("BillJPGUrl", s.url() + "images/invoice.png?DzID=" + id.trim());
        }
        return new JsonArray();
    }

    /** The image of an electronic invoice: a white sheet, framed and stamped in red */
    private static StubServer.Reply invoiceImage(StubServer s, String dzId) throws Exception {
        only(s.table("chargeOrder"), "DzID", dzId);
        BufferedImage image = new BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D sheet = image.createGraphics();
        sheet.setColor(java.awt.Color.WHITE);
        sheet.fillRect(0, 0, 400, 240);
        sheet.setColor(java.awt.Color.RED);
        sheet.drawRect(10, 10, 379, 219);
        sheet.fillOval(300, 150, 60, 60);
        sheet.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubServer.Reply(200, "image/png", png.toByteArray());
    }
}
