// Stand-in for the company's HeroLMS HTTP JSON server, which can't be had here: a small working
// replacement that answers the app's calls (POST <base>/api/HmcAdmin/<call>) with the server's
// envelope, keeps its records in memory (loaded from stubs/data.json) and serves profile photos
// (GET <base>/Images/<name>) from stubs/images. Not part of the app.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class HeroServer {

    static class Employee {
        String id, employee_id, password, name, mobile, email, designation, department, role, reporting_to, feature_image, shift;
        boolean password_changed;
    }

    static class Shift {
        String id, shift, start, end;
    }

    static class MasterRow {
        String id, key_type, key_description, key_code, value_type;
        String created_by = "1";
        double entitlement;
    }

    static class Day {
        String id, employee_id, in_time, out_time;
        int days_ago;
        transient LocalDate date;
    }

    static class Leave {
        String id, employee_id, applydate, fromdate, todate, reason, status, leave_id, leave_type, assign_by;
        double days;
    }

    static class Ticket {
        String id, employee_id, attendance_id, date, in_time, out_time, assign_by, status, reason, shift, token, approve_date, created_date;
    }

    static class Data {
        List<Employee> employees;
        List<Shift> shifts;
        List<MasterRow> leave_type, duration_type, short_type;
        List<Day> attendance;
    }

    /** What a call answers: the envelope's data (null for a failure), alert and flag. */
    static class Answer {
        final Object data;
        final String alert, flag;

        Answer(Object data, String alert, String flag) {
            this.data = data;
            this.alert = alert;
            this.flag = flag;
        }
    }

    static final Set<String> CALLS = Set.of("EmployeeLogin", "GetUserName", "PasswordRestEmail", "ChangePassword",
            "EmployeeDetails", "CheckIn", "CheckOut", "AttendanceList", "GetShift", "SendQuery", "GetLeavePerformance",
            "GetApplyLeave", "GetLeaveMaster", "ApplyLeave", "DeleteApplyLeave", "GetApproveLeaveRequest", "UpdateStatus",
            "GetAttendanceRequest", "UpdateAttendanceStatus", "AttendanceTicket", "DeleteMisPunch", "GetNotification",
            "GetMyTeam", "MyTeamAttendanceDetails", "profile", "UpdateEmployee");
    static final DateTimeFormatter DASHED = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    final Path dir;
    Data data;
    final Map<String, String> sessions = new HashMap<>();
    final List<Leave> leaves = new ArrayList<>();
    final List<Ticket> tickets = new ArrayList<>();
    int nextId = 1000;
    HttpServer http;

    public HeroServer(Path dir) throws IOException {
        this.dir = dir;
        load();
    }

    /** (Re)loads the records of data.json, forgetting every sign-in, leave and ticket made since. */
    public synchronized void load() throws IOException {
        try (Reader reader = Files.newBufferedReader(dir.resolve("data.json"))) {
            data = new Gson().fromJson(reader, Data.class);
        }
        for (Day day : data.attendance) {
            day.id = String.valueOf(nextId++);
            day.date = LocalDate.now().minusDays(day.days_ago);
        }
        sessions.clear();
        leaves.clear();
        tickets.clear();
    }

    /** Starts on the given port of 127.0.0.1 (0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/herolms/api/HmcAdmin/", this::call);
        http.createContext("/herolms/Images/", this::image);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/herolms";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs");
        System.out.println("HeroLMS stand-in server at " + new HeroServer(dir).start(port));
    }

    void image(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = dir.resolve("images").resolve(name);
        if (!"GET".equals(exchange.getRequestMethod()) || !Files.isRegularFile(file)) {
            send(exchange, 404, "image/png", new byte[0]);
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    void call(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/herolms/api/HmcAdmin/".length());
        if (!"POST".equals(exchange.getRequestMethod()) || !CALLS.contains(call)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        Answer answer;
        synchronized (this) {
            answer = answer(call, in);
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("data", answer.data);
        envelope.put("alert", answer.alert);
        envelope.put("status", answer.data == null || answer.flag.equals("0") ? "failed" : "success");
        envelope.put("flag", answer.flag);
        send(exchange, 200, "application/json", new GsonBuilder().serializeNulls().create().toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String text(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString().trim() : "";
    }

    static Answer ok(Object data, String alert) {
        return new Answer(data, alert, "1");
    }

    static Answer no(String alert) {
        return new Answer("", alert, "0");
    }

    static Answer fail(String alert) {
        return new Answer(null, alert, "0");
    }

    Employee employee(String employeeId) {
        return data.employees.stream().filter(e -> e.employee_id.equalsIgnoreCase(employeeId)).findFirst().orElse(null);
    }

    String nameOf(String employeeId) {
        Employee e = employee(employeeId);
        return e == null ? "" : e.name;
    }

    List<Employee> reportsOf(Employee manager) {
        return data.employees.stream().filter(e -> manager.employee_id.equals(e.reporting_to)).collect(Collectors.toList());
    }

    Answer answer(String call, JsonObject in) {
        switch (call) {
            case "EmployeeLogin":
                return login(in);
            case "GetUserName": {
                Employee e = employee(text(in, "employee_id"));
                return e == null ? no("Employee id does not exist") : ok(Map.of("name", e.name), "");
            }
            case "PasswordRestEmail":
                return resetPassword(in);
            default:
        }
        Employee user = employee(sessions.getOrDefault(text(in, "accesskey"), ""));
        if (user == null || !user.employee_id.equalsIgnoreCase(text(in, "employee_id")) && !isReport(user, text(in, "employee_id"), call)) {
            return fail("Invalid access key");
        }
        switch (call) {
            case "ChangePassword":
                if (text(in, "new_password").isEmpty() || !text(in, "new_password").equals(text(in, "confirm_password"))) {
                    return no("Passwords do not match");
                }
                user.password = text(in, "new_password");
                user.password_changed = true;
                return ok("", "Password changed");
            case "EmployeeDetails": {
                long waiting = leaves.stream().filter(l -> l.assign_by.equals(user.employee_id) && l.status.equals("pending")).count()
                        + tickets.stream().filter(t -> t.assign_by.equals(user.employee_id) && t.status.equals("pending")).count();
                return ok(Map.of("notification", String.valueOf(waiting), "reporting_to_name", nameOf(user.reporting_to)), "");
            }
            case "CheckIn":
            case "CheckOut":
                return mark(user, call.equals("CheckIn"));
            case "AttendanceList":
                return attendanceList(employee(text(in, "employee_id")), in);
            case "GetShift":
                return ok(data.shifts.stream().map(s -> Map.of("id", s.id, "shift", s.shift)).collect(Collectors.toList()), "");
            case "SendQuery":
                return sendQuery(user, in);
            case "GetLeavePerformance":
                return leavePerformance(employee(text(in, "employee_id")));
            case "GetApplyLeave":
                return ok(Map.of("applyleave", page(leaves.stream().filter(l -> l.employee_id.equals(user.employee_id))
                        .map(this::leaveRow).collect(Collectors.toList()), in)), "");
            case "GetLeaveMaster":
                return ok(Map.of("leave_type", data.leave_type, "short_type", data.short_type, "duration_type", data.duration_type), "");
            case "ApplyLeave":
                return applyLeave(user, in);
            case "DeleteApplyLeave":
            case "UpdateStatus":
                return decideLeave(user, in, call.equals("UpdateStatus"));
            case "GetApproveLeaveRequest":
                return ok(Map.of("applyleave", page(leaves.stream().filter(l -> l.assign_by.equals(user.employee_id))
                        .map(this::leaveRow).collect(Collectors.toList()), in)), "");
            case "GetAttendanceRequest":
                return ok(page(tickets.stream().filter(t -> t.assign_by.equals(user.employee_id)
                        && (text(in, "status").isEmpty() || t.status.equals(text(in, "status"))))
                        .map(this::ticketRow).collect(Collectors.toList()), in), "");
            case "AttendanceTicket":
                return ok(Map.of("attendanceTicket", page(tickets.stream().filter(t -> t.employee_id.equals(user.employee_id))
                        .map(this::ticketRow).collect(Collectors.toList()), in)), "");
            case "DeleteMisPunch":
            case "UpdateAttendanceStatus":
                return decideTicket(user, in, call.equals("UpdateAttendanceStatus"));
            case "GetNotification":
                return ok(Map.of(
                        "applyLeave", leaves.stream().filter(l -> l.assign_by.equals(user.employee_id) && l.status.equals("pending"))
                                .map(this::leaveRow).collect(Collectors.toList()),
                        "attendanceTicket", tickets.stream().filter(t -> t.assign_by.equals(user.employee_id) && t.status.equals("pending"))
                                .map(this::ticketRow).collect(Collectors.toList())), "");
            case "GetMyTeam": {
                List<Employee> team = reportsOf(user);
                return team.isEmpty() ? no("No team assigned") : ok(Map.of("team", team.stream().map(e -> Map.of("employee_id", e.employee_id,
                        "name", e.name, "email", e.email, "designation", e.designation, "department", e.department)).collect(Collectors.toList())), "");
            }
            case "MyTeamAttendanceDetails":
                return teamAttendance(user, in);
            case "profile":
                return ok(profile(user), "");
            case "UpdateEmployee":
                if (!text(in, "email").isEmpty()) {
                    user.email = text(in, "email");
                }
                if (!text(in, "mobile_no").isEmpty()) {
                    user.mobile = text(in, "mobile_no");
                }
                return ok(profile(user), "Profile updated");
            default:
                throw new IllegalArgumentException(call);
        }
    }

    /** A manager may read the attendance and leave balance of a report (EmployeeDetails' tabs). */
    boolean isReport(Employee user, String employeeId, String call) {
        Employee e = employee(employeeId);
        return e != null && user.employee_id.equals(e.reporting_to) && (call.equals("AttendanceList") || call.equals("GetLeavePerformance"));
    }

    Answer login(JsonObject in) {
        Employee e = employee(text(in, "employee_id"));
        if (e == null || !e.password.equals(text(in, "password"))) {
            return fail("EmployeeId and password mismatched");
        }
        String key = UUID.randomUUID().toString();
        sessions.put(key, e.employee_id);
        Map<String, String> out = new LinkedHashMap<>();
        out.put("id", e.id);
        out.put("employee_id", e.employee_id);
        out.put("name", e.name);
        out.put("role", e.role);
        out.put("password_count", e.password_changed ? "1" : "0");
        out.put("accesskey", key);
        out.put("feature_image", e.feature_image);
        return new Answer(out, "Login successful", e.password_changed ? "1" : "2");
    }

    Answer resetPassword(JsonObject in) {
        Employee e = employee(text(in, "employee_id"));
        if (e == null || !e.mobile.equals(text(in, "mobile_no")) || !e.name.equalsIgnoreCase(text(in, "name"))) {
            return no("Details do not match any employee");
        }
        e.password = UUID.randomUUID().toString().substring(0, 8);
        System.out.println("Mail to " + e.email + ": Dear " + e.name + ", your new HeroLMS password is " + e.password);
        return ok("", "Password sent to " + e.email);
    }

    Map<String, String> profile(Employee e) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("employee_id", e.employee_id);
        out.put("name", e.name);
        out.put("email", e.email);
        out.put("mobile_no", e.mobile);
        out.put("designation", e.designation);
        out.put("department", e.department);
        out.put("reporting_to_name", nameOf(e.reporting_to));
        out.put("feature_image", e.feature_image);
        return out;
    }

    Day day(String employeeId, LocalDate date) {
        return data.attendance.stream().filter(d -> d.employee_id.equals(employeeId) && d.date.equals(date)).findFirst().orElse(null);
    }

    Answer mark(Employee user, boolean in) {
        Day today = day(user.employee_id, LocalDate.now());
        String now = LocalTime.now().format(TIME);
        if (in) {
            if (today != null && !today.in_time.isEmpty()) {
                return no("already checkedIn");
            }
            today = new Day();
            today.id = String.valueOf(nextId++);
            today.employee_id = user.employee_id;
            today.date = LocalDate.now();
            today.in_time = now;
            today.out_time = "";
            data.attendance.add(today);
            return ok(Map.of("in_time", now), "Checked in");
        }
        if (today == null || today.in_time.isEmpty() || !today.out_time.isEmpty()) {
            return no(today == null || today.in_time.isEmpty() ? "Not checked in today" : "already checkedOut");
        }
        today.out_time = now;
        return ok(Map.of("out_time", now), "Checked out");
    }

    Shift shiftOf(Employee e) {
        return data.shifts.stream().filter(s -> s.id.equals(e.shift)).findFirst().orElse(data.shifts.get(0));
    }

    /** One attendance row with its marks worked out against the employee's shift. */
    Map<String, String> attendanceRow(Employee e, Day d) {
        Shift shift = shiftOf(e);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", d.id);
        row.put("in_time", d.in_time);
        row.put("out_time", d.out_time);
        row.put("status", d.in_time.isEmpty() ? "A" : "P");
        row.put("mis", !d.in_time.isEmpty() && d.out_time.isEmpty() && d.date.isBefore(LocalDate.now()) ? "MP" : "");
        row.put("late", !d.in_time.isEmpty() && d.in_time.compareTo(shift.start) > 0 ? "L" : "");
        row.put("early", !d.out_time.isEmpty() && d.out_time.compareTo(shift.end) < 0 ? "E" : "");
        row.put("absent", d.in_time.isEmpty() ? "A" : "");
        String total = "";
        if (!d.in_time.isEmpty() && !d.out_time.isEmpty()) {
            long minutes = ChronoUnit.MINUTES.between(LocalTime.parse(d.in_time), LocalTime.parse(d.out_time));
            total = String.format("%02d:%02d", minutes / 60, minutes % 60);
        }
        row.put("total_hrs", total);
        row.put("date", d.date + "T00:00:00");
        return row;
    }

    Answer attendanceList(Employee e, JsonObject in) {
        LocalDate from, to;
        if (!text(in, "from_date").isEmpty()) {
            from = LocalDate.parse(text(in, "from_date"), SLASHED);
            to = LocalDate.parse(text(in, "to_date"), SLASHED);
        } else {
            // month M of year Y runs from the 25th of M-1 to the 24th of M; a month past 12 rolls over
            LocalDate month = LocalDate.of(Integer.parseInt(text(in, "year")), 1, 24).plusMonths(Integer.parseInt(text(in, "month")) - 1);
            to = month;
            from = month.minusMonths(1).plusDays(1);
        }
        List<Map<String, String>> rows = data.attendance.stream()
                .filter(d -> d.employee_id.equals(e.employee_id) && !d.date.isBefore(from) && !d.date.isAfter(to))
                .sorted(Comparator.comparing((Day d) -> d.date).reversed())
                .map(d -> attendanceRow(e, d)).collect(Collectors.toList());
        return ok(Map.of("attendanceList", rows), "");
    }

    Answer teamAttendance(Employee user, JsonObject in) {
        List<Employee> team = reportsOf(user);
        if (team.isEmpty()) {
            return no("No team assigned");
        }
        LocalDate date = LocalDate.parse(text(in, "date"), SLASHED);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Employee e : team) {
            Day d = day(e.employee_id, date);
            if (d == null) {
                d = new Day();
                d.id = "";
                d.date = date;
                d.in_time = "";
                d.out_time = "";
            }
            Map<String, String> row = attendanceRow(e, d);
            row.put("att_date", date.format(DASHED));
            out.add(Map.of("name", e.name, "employee_id", e.employee_id, "designation", e.designation, "attendace", List.of(row)));
        }
        return ok(out, "");
    }

    Answer sendQuery(Employee user, JsonObject in) {
        Day d = data.attendance.stream().filter(x -> x.id.equals(text(in, "attendance_id")) && x.employee_id.equals(user.employee_id))
                .findFirst().orElse(null);
        if (d == null || text(in, "reason").isEmpty() || text(in, "out_time").isEmpty()) {
            return no("No such attendance day");
        }
        Ticket t = new Ticket();
        t.id = String.valueOf(nextId++);
        t.employee_id = user.employee_id;
        t.attendance_id = d.id;
        t.date = d.date + "T00:00:00";
        t.in_time = text(in, "in_time");
        t.out_time = text(in, "out_time");
        t.assign_by = user.reporting_to;
        t.status = "pending";
        t.reason = text(in, "reason");
        t.shift = text(in, "shift");
        t.token = UUID.randomUUID().toString().substring(0, 8);
        t.approve_date = "";
        t.created_date = LocalDateTime.now().withNano(0).toString();
        tickets.add(0, t);
        return ok("", "Query sent");
    }

    Map<String, String> ticketRow(Ticket t) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", t.id);
        row.put("employee_id", t.employee_id);
        row.put("attendance_id", t.attendance_id);
        row.put("date", t.date);
        row.put("in_time", t.in_time);
        row.put("out_time", t.out_time);
        row.put("created_date", t.created_date);
        row.put("assign_by", t.assign_by);
        row.put("assign_by_name", nameOf(t.assign_by));
        row.put("status", t.status);
        row.put("reason", t.reason);
        row.put("shift", data.shifts.stream().filter(s -> s.id.equals(t.shift)).map(s -> s.shift).findFirst().orElse(t.shift));
        row.put("name", nameOf(t.employee_id));
        row.put("token", t.token);
        row.put("approve_date", t.approve_date);
        return row;
    }

    /** A manager approves or rejects; without a status, the owner or the manager deletes a pending ticket. */
    Answer decideTicket(Employee user, JsonObject in, boolean statusNeeded) {
        Ticket t = tickets.stream().filter(x -> x.id.equals(text(in, "id"))).findFirst().orElse(null);
        String status = text(in, "status");
        if (t == null || !t.status.equals("pending")) {
            return no("No pending ticket " + text(in, "id"));
        }
        if (status.isEmpty() && !statusNeeded && (t.employee_id.equals(user.employee_id) || t.assign_by.equals(user.employee_id))) {
            tickets.remove(t);
            return ok("", "Deleted");
        }
        if ((status.equals("approved") || status.equals("rejected")) && t.assign_by.equals(user.employee_id)) {
            t.status = status;
            t.approve_date = LocalDate.now().format(DASHED);
            if (status.equals("approved")) {
                data.attendance.stream().filter(d -> d.id.equals(t.attendance_id)).forEach(d -> d.out_time = LocalTime.parse(t.out_time).format(TIME));
            }
            return ok("", "Ticket " + status);
        }
        return no("Not allowed");
    }

    double approvedDays(Employee e, String leaveTypeId) {
        return leaves.stream().filter(l -> l.employee_id.equals(e.employee_id) && l.leave_id.equals(leaveTypeId) && l.status.equals("approved"))
                .mapToDouble(l -> l.days).sum();
    }

    List<MasterRow> leaveTypes() {
        return data.leave_type.subList(1, data.leave_type.size());
    }

    Answer leavePerformance(Employee e) {
        double total = 0, availed = 0;
        List<String> names = new ArrayList<>(), targets = new ArrayList<>(), actuals = new ArrayList<>();
        for (MasterRow type : leaveTypes()) {
            double used = approvedDays(e, type.id);
            total += type.entitlement;
            availed += used;
            names.add(type.key_description);
            targets.add(String.valueOf(type.entitlement));
            actuals.add(String.valueOf(used));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("donatBgNames", List.of("Total Leave", "Availed Leave", "Balance Leave"));
        out.put("donatActuals", List.of(String.valueOf(total), String.valueOf(availed), String.valueOf(total - availed)));
        out.put("barChartNames", names);
        out.put("barChartTargets", targets);
        out.put("barChartActuals", actuals);
        return ok(out, "");
    }

    Answer applyLeave(Employee user, JsonObject in) {
        MasterRow type = leaveTypes().stream().filter(t -> t.id.equals(text(in, "leave_type"))).findFirst().orElse(null);
        List<MasterRow> durations = type != null && type.id.equals("13") ? data.short_type : data.duration_type;
        MasterRow duration = durations.subList(1, durations.size()).stream().filter(t -> t.id.equals(text(in, "duration_type"))).findFirst().orElse(null);
        if (type == null || duration == null) {
            return no("Select a leave type and a duration");
        }
        LocalDate from, to;
        try {
            from = LocalDate.parse(text(in, "from_date"), SLASHED);
            to = LocalDate.parse(text(in, "to_date"), SLASHED);
        } catch (RuntimeException e) {
            return no("Invalid dates");
        }
        if (to.isBefore(from)) {
            return no("To date is before from date");
        }
        double days = (ChronoUnit.DAYS.between(from, to) + 1) * Double.parseDouble(duration.value_type);
        double balance = type.entitlement - approvedDays(user, type.id);
        if (days > balance) {
            return no("Only " + balance + " days of " + type.key_description + " left");
        }
        Leave l = new Leave();
        l.id = String.valueOf(nextId++);
        l.employee_id = user.employee_id;
        l.applydate = LocalDate.now().format(DASHED);
        l.fromdate = from.format(DASHED);
        l.todate = to.format(DASHED);
        l.reason = text(in, "reason");
        l.status = "pending";
        l.leave_id = type.id;
        l.leave_type = type.key_description;
        l.assign_by = user.reporting_to;
        l.days = days;
        leaves.add(0, l);
        return ok("", "Leave applied");
    }

    Map<String, String> leaveRow(Leave l) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", l.id);
        row.put("employee_id", l.employee_id);
        row.put("applydate", l.applydate);
        row.put("fromdate", l.fromdate);
        row.put("todate", l.todate);
        row.put("reason", l.reason);
        row.put("status", l.status);
        row.put("leave_id", l.leave_id);
        row.put("leave_type", l.leave_type);
        row.put("name", nameOf(l.employee_id));
        row.put("assign_by", l.assign_by);
        row.put("assig_by_name", nameOf(l.assign_by));
        return row;
    }

    /** A manager approves or rejects; without a status, the owner or the manager deletes a pending leave. */
    Answer decideLeave(Employee user, JsonObject in, boolean statusNeeded) {
        Leave l = leaves.stream().filter(x -> x.id.equals(text(in, "id"))).findFirst().orElse(null);
        String status = text(in, "status");
        if (l == null || !l.status.equals("pending")) {
            return no("No pending leave " + text(in, "id"));
        }
        if (status.isEmpty() && !statusNeeded && (l.employee_id.equals(user.employee_id) || l.assign_by.equals(user.employee_id))) {
            leaves.remove(l);
            return ok("", "Deleted");
        }
        if ((status.equals("approved") || status.equals("rejected")) && l.assign_by.equals(user.employee_id)) {
            l.status = status;
            return ok("", "Leave " + status);
        }
        return no("Not allowed");
    }

    static <T> List<T> page(List<T> rows, JsonObject in) {
        if (text(in, "pageSize").isEmpty()) {
            return rows;
        }
        int size = Integer.parseInt(text(in, "pageSize"));
        int from = Math.min(rows.size(), Integer.parseInt(text(in, "pageNo").isEmpty() ? "0" : text(in, "pageNo")) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }
}
