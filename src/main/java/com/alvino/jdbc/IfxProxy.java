/*
 * Static wrappers over the Informix JDBC driver. Each method casts its Object arguments to the
 * driver type it needs and makes one driver call, so callers keep driver objects only as Object.
 * ifx() is the single test that decides, for connection-based calls, between the driver and the
 * fallback. The large-object wrappers mirror the driver's calls: a smart-blob handle, descriptor
 * and locator are built first, then IfxLoCreate or IfxLoOpen returns an int, and IfxLoRead and
 * IfxLoClose take an int fd.
 */
package com.alvino.jdbc;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import com.informix.jdbc.IfxBblob;
import com.informix.jdbc.IfxCblob;
import com.informix.jdbc.IfxConnection;
import com.informix.jdbc.IfxLobDescriptor;
import com.informix.jdbc.IfxLocator;
import com.informix.jdbc.IfxPreparedStatement;
import com.informix.jdbc.IfxResultSetMetaData;
import com.informix.jdbc.IfxSmartBlob;
import com.informix.lang.IfxTypes;
import com.informix.lang.Interval;
import com.informix.lang.IntervalDF;
import com.informix.lang.IntervalYM;
import com.informix.util.IfxErrMsg;
import com.informix.util.dateUtil;
import com.informix.util.stringUtil;

/**
 * Static front of the Informix JDBC driver's own API: driver objects go in and out as Object,
 * so callers import nothing of the driver. On a connection, statement or result-set metadata
 * that is not the driver's, the environment getters return null (not set), the column
 * getters return -1, 0 or null, the current date is the local one and a date is written
 * month/day/year, the server's default form.
 */
public class IfxProxy {

    private IfxProxy() {
    }

    /**
     * Gives null for any connection that is not itself an IfxConnection, including a null
     * argument, because instanceof is false for null.
     */
    private static IfxConnection ifx(Connection conn) {
        return conn instanceof IfxConnection ? (IfxConnection) conn : null;
    }

    // smart large objects

    public static Object newIfxSmartBlob(Connection conn) throws SQLException {
        // Unlike the environment getters, these constructors pass conn to the driver without the
        // ifx() test.
        return new IfxSmartBlob(conn);
    }

    public static Object newIfxLobDescriptor(Connection conn) throws SQLException {
        return new IfxLobDescriptor(conn);
    }

    public static Object newIfxLocator(Connection conn) {
        return new IfxLocator(conn);
    }

    /**
     * If an argument is not the driver type it is cast to, the call fails with ClassCastException
     * before reaching the driver. This holds for every cast wrapper below.
     */
    public static int IfxLoCreate(Object smartBlob, Object descriptor, int flags, Object locator) throws SQLException {
        return ((IfxSmartBlob) smartBlob).IfxLoCreate((IfxLobDescriptor) descriptor, flags, (IfxLocator) locator);
    }

    public static int IfxLoFromFile(Object smartBlob, int fd, String path, int flags, int offset, int amount) throws SQLException {
        return ((IfxSmartBlob) smartBlob).IfxLoFromFile(fd, path, flags, offset, amount);
    }

    public static int IfxLoOpen(Object smartBlob, Object locator, int mode) throws SQLException {
        return ((IfxSmartBlob) smartBlob).IfxLoOpen((IfxLocator) locator, mode);
    }

    /**
     * Returns the driver's int result unchanged.
     */
    public static int IfxLoRead(Object smartBlob, int fd, byte[] buffer, int length) throws SQLException {
        return ((IfxSmartBlob) smartBlob).IfxLoRead(fd, buffer, length);
    }

    public static void IfxLoClose(Object smartBlob, int fd) throws SQLException {
        ((IfxSmartBlob) smartBlob).IfxLoClose(fd);
    }

    public static void IfxLoRelease(Object smartBlob, Object locator) throws SQLException {
        ((IfxSmartBlob) smartBlob).IfxLoRelease((IfxLocator) locator);
    }

    /**
     * Wraps a locator in the driver's CLOB so callers can work with it through the standard
     * java.sql.Clob interface.
     */
    public static Clob newIfxCblob(Object locator) {
        return new IfxCblob((IfxLocator) locator);
    }

    public static Blob newIfxBblob(Object locator) {
        return new IfxBblob((IfxLocator) locator);
    }

    /** The locator of a smart BLOB or CLOB of the driver. */
    public static Object getLocator(Object lob) throws SQLException {
        // Anything that is not a driver BLOB is cast to the driver CLOB, so the object must be one
        // of the two.
        return lob instanceof IfxBblob ? ((IfxBblob) lob).getLocator() : ((IfxCblob) lob).getLocator();
    }

    public static void close(Object lob) throws SQLException {
        // Has the same precondition as getLocator: a driver BLOB or CLOB.
        if (lob instanceof IfxBblob) {
            ((IfxBblob) lob).close();
        } else {
            ((IfxCblob) lob).close();
        }
    }

    // intervals

    public static Object newIntervalDF(Connection conn, String value, short qualifier) throws SQLException {
        // The connection comes first here, but it is passed last to the driver's constructor.
        return new IntervalDF(value, qualifier, conn);
    }

    public static Object newIntervalYM(Connection conn, String value, short qualifier) throws SQLException {
        return new IntervalYM(value, qualifier, conn);
    }

    /**
     * The statement must be the driver's own; isIfxPreparedStatement lets a caller test this
     * beforehand.
     */
    public static void setIntervalDF(PreparedStatement ps, int index, Object interval) throws SQLException {
        ((IfxPreparedStatement) ps).setIntervalDF(index, (IntervalDF) interval);
    }

    public static void setIntervalYM(PreparedStatement ps, int index, Object interval) throws SQLException {
        ((IfxPreparedStatement) ps).setIntervalYM(index, (IntervalYM) interval);
    }

    public static boolean isInterval(Object value) {
        // Tests against the driver's Interval type, not against IntervalDF or IntervalYM
        // specifically.
        return value instanceof Interval;
    }

    // statements and result-set metadata

    public static boolean isIfxPreparedStatement(PreparedStatement ps) {
        return ps instanceof IfxPreparedStatement;
    }

    /**
     * Casts without testing, unlike the metadata getters below.
     */
    public static void setBindColIfxType(PreparedStatement ps, int index, int ifxType) throws SQLException {
        ((IfxPreparedStatement) ps).setBindColIfxType(index, ifxType);
    }

    public static int getIfxColumnType(ResultSetMetaData md, int column) throws SQLException {
        // The fallback here is -1, while the other int getters fall back to 0, so callers must
        // check each getter's own fallback.
        return md instanceof IfxResultSetMetaData ? ((IfxResultSetMetaData) md).getIfxColumnType(column) : -1;
    }

    public static int getColumnExtendedId(ResultSetMetaData md, int column) throws SQLException {
        return md instanceof IfxResultSetMetaData ? ((IfxResultSetMetaData) md).getColumnExtendedId(column) : 0;
    }

    public static int getEncodedLength(ResultSetMetaData md, int column) throws SQLException {
        return md instanceof IfxResultSetMetaData ? ((IfxResultSetMetaData) md).getEncodedLength(column) : 0;
    }

    public static String getExtendedName(ResultSetMetaData md, int column) throws SQLException {
        return md instanceof IfxResultSetMetaData ? ((IfxResultSetMetaData) md).getExtendedName(column) : null;
    }

    public static String getExtendedOwnerName(ResultSetMetaData md, int column) throws SQLException {
        return md instanceof IfxResultSetMetaData ? ((IfxResultSetMetaData) md).getExtendedOwnerName(column) : null;
    }

    // type codes

    public static int FromIfxToJDBC2Type(Connection conn, int ifxType) {
        return IfxTypes.FromIfxToJDBC2Type(ifxType);
    }

    public static String FromIfxTypeToJava(Connection conn, int ifxType) {
        return IfxTypes.FromIfxTypeToJava(ifxType);
    }

    public static boolean isComplexType(Connection conn, int ifxType) {
        return IfxTypes.isComplexType(ifxType);
    }

    // the client's environment (DBDATE, GL_DATE, DBTIME, GL_DATETIME, DBCENTURY, CLIENT_LOCALE)

    public static String getdbDate(Connection conn) {
        IfxConnection c = ifx(conn);
        // Returns whatever the driver reports for this setting; on a connection that is not the
        // driver's it returns null without calling the driver. The five getters below follow the
        // same pattern.
        return c != null ? c.getdbDate() : null;
    }

    public static String getglDate(Connection conn) {
        IfxConnection c = ifx(conn);
        return c != null ? c.getglDate() : null;
    }

    public static String getdbTime(Connection conn) {
        IfxConnection c = ifx(conn);
        return c != null ? c.getdbTime() : null;
    }

    public static String getglDateTime(Connection conn) {
        IfxConnection c = ifx(conn);
        return c != null ? c.getglDateTime() : null;
    }

    public static String getdbCentury(Connection conn) {
        IfxConnection c = ifx(conn);
        return c != null ? c.getdbCentury() : null;
    }

    public static String getclLocale(Connection conn) {
        IfxConnection c = ifx(conn);
        return c != null ? c.getclLocale() : null;
    }

    // dates, numbers and locales

    public static GregorianCalendar getCurrentDateGC(Connection conn) throws SQLException {
        IfxConnection c = ifx(conn);
        // The fallback is a new GregorianCalendar for the present moment, in the JVM's default
        // time zone and locale.
        return c != null ? dateUtil.getCurrentDateGC(c) : new GregorianCalendar();
    }

    public static String convertDateStr(Date date, Connection conn) throws SQLException {
        IfxConnection c = ifx(conn);
        // The fallback formats with a fresh SimpleDateFormat on each call, so no shared formatter
        // is used. MM and dd pad the month and day to two digits.
        return c != null ? dateUtil.convertDateStr(date, c) : new SimpleDateFormat("MM/dd/yyyy").format(date);
    }

    public static Locale getLocaleValue(Connection conn, String locale) {
        return dateUtil.getLocaleValue(locale);
    }

    public static int stringToInt(Connection conn, String value) {
        return stringUtil.stringToInt(value);
    }

    public static boolean isANum(Connection conn, String value) {
        return stringUtil.isANum(value);
    }

    // errors, with the driver's message of the code

    public static SQLException getSQLException(int code, Connection conn) {
        // A connection that is not the driver's reaches the driver as null.
        return IfxErrMsg.getSQLException(code, ifx(conn));
    }

    public static SQLException getSQLException(int code, String detail, Connection conn) {
        return IfxErrMsg.getSQLException(code, detail, ifx(conn));
    }

    public static SQLException getSQLException(Connection conn, int code, String detail, Locale locale) {
        // This overload passes the locale to the driver in place of a connection.
        return IfxErrMsg.getSQLException(code, detail, locale);
    }
}
