/*
 * Server stand-in (test code): 5312, the collection figures of the housekeepers' arrears follow-up
 * (管家催缴), worked out from the bills of ChargeEndpoints. For the billing period: what is due and
 * what of it is paid; for the pay month (FeeType 1 its own bills, 2 the bills before it): the
 * houses and amounts planned, collected and left. The plan's rate comes from the table
 * housekeeperPlan (PlanChargeRate, a percentage), 95 unless a test sets another. A 5312 without
 * PaidMonth (a prepayment form's balance) is ChargeEndpoints'.
 */
package com.brirador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HousekeeperEndpoints {

    public static void register(StubServer server) {
        if (server.table("housekeeperPlan").isEmpty()) {
            JsonObject plan = new JsonObject();
            plan.addProperty("PlanChargeRate", "95");
            server.table("housekeeperPlan").add(plan);
        }
        // a prepayment form's 5312 (no PaidMonth) asks ChargeEndpoints for a balance
        ApiCodeEndpoints.Code preBalance = ApiCodeEndpoints.registered("5312");
        ApiCodeEndpoints.code("5312", (s, data) -> data.getAsJsonObject().has("PaidMonth") ? figures(s, data) : preBalance.answer(s, data));
    }

    private static JsonElement figures(StubServer s, JsonElement data) {
        JsonObject query = data.getAsJsonObject();
        String month = month(query, "PaidMonth");
        String begin = month(query, "BeginMonth");
        String end = month(query, "EndMonth");
        boolean history = "2".equals(text(query, "FeeType"));
        String itemIds = text(query, "ChargeItemIDs");
        List<String> items = itemIds.isEmpty() ? null : Arrays.asList(itemIds.split(","));
        BigDecimal yearDue = BigDecimal.ZERO, yearPaid = BigDecimal.ZERO, due = BigDecimal.ZERO, paid = BigDecimal.ZERO;
        Set<Long> houses = new HashSet<>();
        Set<Long> owing = new HashSet<>();
        List<JsonObject> bills;
        synchronized (s.table("chargeBill")) {
            bills = new java.util.ArrayList<>(s.table("chargeBill"));
        }
        for (JsonObject bill : bills) {
            if (items != null && !items.contains(bill.get("ChargeItemID").getAsString())) {
                continue;
            }
            String billMonth = bill.get("CalcStartDate").getAsString().substring(0, 7);
            BigDecimal amount = bill.get("BillAmount").getAsBigDecimal();
            boolean isPaid = bill.get("Paid").getAsBoolean();
            if (billMonth.compareTo(begin) >= 0 && billMonth.compareTo(end) <= 0) {
                yearDue = yearDue.add(amount);
                yearPaid = isPaid ? yearPaid.add(amount) : yearPaid;
            }
            if (history ? billMonth.compareTo(month) < 0 : billMonth.equals(month)) {
                long house = bill.get("HouseID").getAsLong();
                houses.add(house);
                due = due.add(amount);
                if (isPaid) {
                    paid = paid.add(amount);
                } else {
                    owing.add(house);
                }
            }
        }
        BigDecimal planRate = s.table("housekeeperPlan").get(0).get("PlanChargeRate").getAsBigDecimal();
        BigDecimal rate = percent(paid, due);
        JsonObject row = new JsonObject();
        row.addProperty("AreaID", 0);
        row.addProperty("YearActualChargeSum", money(yearDue));
        row.addProperty("YearPlanChargeRate", money(planRate));
        row.addProperty("YearActualChargeRate", money(percent(yearPaid, yearDue)));
        row.addProperty("YearChargePaid", money(yearPaid));
        row.addProperty("PaidMonth", month);
        row.addProperty("PlanChargeRate", money(planRate));
        row.addProperty("PlanChargeNum", String.valueOf(houses.size()));
        row.addProperty("PlanChargeSum", money(due));
        row.addProperty("ActualChargeNum", String.valueOf(houses.size() - owing.size()));
        row.addProperty("ActualChargeSum", money(paid));
        row.addProperty("ActualChargeRate", money(rate));
        row.addProperty("LeftChargeNum", String.valueOf(owing.size()));
        row.addProperty("LeftChargeSum", money(due.subtract(paid)));
        row.addProperty("ShortOfPlan", money(planRate.subtract(rate)));
        row.addProperty("CompleteRate", money(percent(rate, planRate)));
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    /** part of whole in percent; 0 of nothing */
    private static BigDecimal percent(BigDecimal part, BigDecimal whole) {
        return whole.signum() == 0 ? BigDecimal.ZERO : part.multiply(BigDecimal.valueOf(100)).divide(whole, 2, RoundingMode.HALF_UP);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A year-month as yyyy-MM, whether the app sent 2026-3 or 2026-03. */
    private static String month(JsonObject query, String key) {
        String[] parts = text(query, key).split("-");
        return parts[0] + "-" + (parts[1].length() == 1 ? "0" + parts[1] : parts[1]);
    }

    private static String text(JsonObject query, String key) {
        return query.has(key) && !query.get(key).isJsonNull() ? query.get(key).getAsString() : "";
    }
}
