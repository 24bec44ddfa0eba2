package com.pelsavia.database.tools.ScriptRunner;

import com.pelsavia.database.common.connection.DatabaseConnection;
import com.pelsavia.database.tools.DatabaseToolException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

/**
 * Runs an SQL script on a connection: the properties' values are put in place of their names, the
 * text is split into statements, and each statement is sent in turn. An error that
 * ErrorValidation accepts for the statement is counted as a warning and the script goes on; any
 * other error stops it.
 * <p>
 * A statement ends at a ";", or at a line holding only "/" or "GO". A PL/SQL block (BEGIN,
 * DECLARE, CREATE [OR REPLACE] PROCEDURE|FUNCTION|PACKAGE|TRIGGER|TYPE) keeps its ";" and ends only
 * at such a line. Line comments ("--") and block comments are dropped.
 */
public class ScriptRunner {
    /** The script's placeholders and their values. */
    public ScriptProperties properties = new ScriptProperties();

    private DatabaseConnection m_dbconn;
    private URL m_scriptUrl;
    private final List<ScriptListener> m_listeners = new ArrayList<ScriptListener>();

    /**
     * Matched with matches() against the whole current buffer, so only how the statement begins
     * decides. DOTALL lets ".*" span lines, and the leading \s* skips newlines left by dropped
     * comments.
     */
    private static final Pattern BLOCK_START = Pattern.compile(
            "(?is)\\s*(BEGIN|DECLARE|CREATE\\s+(OR\\s+REPLACE\\s+)?(PROCEDURE|FUNCTION|PACKAGE|TRIGGER|TYPE))\\b.*");
    /** Words between the verb and the object type, as in CREATE OR REPLACE VIEW or CREATE UNIQUE INDEX. */
    private static final Pattern MODIFIERS = Pattern.compile(
            "(?i)OR|REPLACE|UNIQUE|BITMAP|PUBLIC|GLOBAL|TEMPORARY|CLUSTERED|NONCLUSTERED|DATABASE");
    /**
     * The table name is one run of non-space characters, so a quoted name containing spaces does
     * not match.
     */
    private static final Pattern ADD_CONSTRAINT = Pattern.compile(
            "(?is)ALTER\\s+TABLE\\s+\\S+\\s+ADD\\s+(CONSTRAINT|PRIMARY|FOREIGN|UNIQUE|CHECK)\\b.*");
    private static final Pattern DROP_COLUMN = Pattern.compile(
            "(?is)ALTER\\s+TABLE\\s+\\S+\\s+DROP\\s+COLUMN\\b.*");

    public void setDbconn(DatabaseConnection dbconn) {
        m_dbconn = dbconn;
    }

    /**
     * Adds the given properties to the runner's own, replacing those of the same name.
     */
    public void setExtendedProperties(Properties extendedProperties) {
        for (String name : extendedProperties.stringPropertyNames()) {
            properties.setProperty(name, extendedProperties.getProperty(name));
        }
    }

    public void setScriptUrl(URL scriptUrl) {
        m_scriptUrl = scriptUrl;
    }

    public void addListener(ScriptListener listener) {
        m_listeners.add(listener);
    }

    /**
     * Runs the script.
     *
     * @throws DatabaseToolException when the script cannot be read, or a statement fails with an
     *                               error that is not accepted; getSql() then gives the statement.
     */
    public void run() throws DatabaseToolException {
        String text;
        try (InputStream in = m_scriptUrl.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new DatabaseToolException("Unable to read script " + m_scriptUrl + ": " + e.getMessage(), e);
        }

        // Values are put in before splitting, so a value holding ";", "--" or a quote changes how
        // the script splits.
        List<ScriptStatement> statements = split(properties.substitute(text));
        int processed = 0;
        int warnings = 0;
        fire(ScriptListener::scriptBegin, new ScriptEvent(null, null, processed, warnings));

        // One Statement is reused for every SQL statement and is closed when the loop ends or an
        // error leaves it.
        try (Statement stmt = m_dbconn.getConnection().createStatement()) {
            for (ScriptStatement statement : statements) {
                String sql = statement.getLastSQL();
                fire(ScriptListener::statementBegin, new ScriptEvent(statement, null, processed, warnings));
                try {
                    stmt.execute(sql);
                    // A statement is counted only once it has finished, whether it succeeded or
                    // its error was accepted.
                    processed++;
                    fire(ScriptListener::statementComplete, new ScriptEvent(statement, null, processed, warnings));
                } catch (SQLException e) {
                    // Example: "DROP TABLE t" is judged with object type "table" and change type
                    // DROP, together with the vendor error code.
                    if (ErrorValidation.acceptable(m_dbconn.getServerType(), objectType(sql), changeType(sql), e.getErrorCode())) {
                        processed++;
                        warnings++;
                        fire(ScriptListener::scriptEvent, new ScriptEvent(statement, e.getMessage(), processed, warnings));
                    } else {
                        // The listeners hear of the failure before the exception leaves.
                        // scriptComplete then never fires, and processed excludes the failing
                        // statement.
                        fire(ScriptListener::scriptError, new ScriptEvent(statement, e.getMessage(), processed, warnings));
                        DatabaseToolException dte = new DatabaseToolException(e.getMessage(), e);
                        dte.setSql(sql);
                        // This exception is not an SQLException, so the outer catch lets it
                        // through with its SQL set.
                        throw dte;
                    }
                }
            }
        } catch (SQLException e) {
            // Reached only when creating or closing the Statement fails; no SQL is attached.
            throw new DatabaseToolException(e.getMessage(), e);
        }

        fire(ScriptListener::scriptComplete, new ScriptEvent(null, null, processed, warnings));
    }

    /**
     * Listeners are called in the order they were added, on the running thread. An exception from
     * a listener stops the run.
     */
    private void fire(BiConsumer<ScriptListener, ScriptEvent> call, ScriptEvent event) {
        for (ScriptListener l : m_listeners) {
            call.accept(l, event);
        }
    }

    /**
     * @return the StatementChangeType of a statement, as ErrorValidation keys it: ALTER TABLE ...
     * ADD CONSTRAINT creates (a constraint), ALTER TABLE ... DROP COLUMN drops (a field).
     */
    static StatementChangeType changeType(String sql) {
        // These ALTER forms are checked before the verb because they are keyed as creating or
        // dropping a sub-object, not as ALTER.
        if (ADD_CONSTRAINT.matcher(sql).matches()) {
            return StatementChangeType.CREATE;
        }
        if (DROP_COLUMN.matcher(sql).matches()) {
            return StatementChangeType.DROP;
        }
        String verb = sql.trim().split("\\s+")[0].toUpperCase(Locale.ROOT);
        if (verb.equals("CREATE") || verb.equals("DROP") || verb.equals("ALTER")) {
            // valueOf cannot fail here, since verb is one of the three enum names.
            return StatementChangeType.valueOf(verb);
        }
        return StatementChangeType.OTHER;
    }

    /**
     * @return the type of object a statement changes, in lower case, as ErrorValidation keys it
     * ("table", "index", "constraint", "field", ...).
     */
    static String objectType(String sql) {
        if (ADD_CONSTRAINT.matcher(sql).matches()) {
            return "constraint";
        }
        if (DROP_COLUMN.matcher(sql).matches()) {
            return "field";
        }
        String[] words = sql.trim().split("\\s+");
        // Starts after the verb and skips modifiers, but never past the last word. Examples:
        // "CREATE UNIQUE INDEX ix ON t(c)" gives "index", and "CREATE OR REPLACE VIEW v AS ..."
        // gives "view". A one-word statement such as "COMMIT" gives "".
        int i = 1;
        while (i < words.length - 1 && MODIFIERS.matcher(words[i]).matches()) {
            i++;
        }
        return i < words.length ? words[i].toLowerCase(Locale.ROOT) : "";
    }

    /**
     * Splits a script into its statements (see the class comment).
     */
    static List<ScriptStatement> split(String text) {
        List<ScriptStatement> statements = new ArrayList<ScriptStatement>();
        StringBuilder cur = new StringBuilder();
        boolean inQuote = false;
        boolean inComment = false;

        // Lines split on LF or CRLF; the -1 limit keeps trailing empty lines, which only add
        // newlines.
        for (String line : text.split("\r?\n", -1)) {
            String trimmed = line.trim();
            // "/" or "GO" (in any case) ends a statement only when alone on its trimmed line, and
            // only outside a quote or block comment.
            if (!inQuote && !inComment && (trimmed.equals("/") || trimmed.equalsIgnoreCase("GO"))) {
                add(statements, cur);
                continue;
            }
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                // 0 stands for end of line, so a "-" or "/" at the end of a line never starts a
                // comment.
                char next = i + 1 < line.length() ? line.charAt(i + 1) : 0;
                if (inComment) {
                    if (c == '*' && next == '/') {
                        inComment = false;
                        i++;
                    }
                } else if (inQuote) {
                    // Inside a quote everything is kept, ";" and "--" included, and the quote
                    // state carries across lines.
                    cur.append(c);
                    // A doubled quote closes here and reopens in the else branch below, so 'it''s'
                    // stays one literal.
                    inQuote = c != '\'';
                } else if (c == '-' && next == '-') {
                    // The rest of the line is dropped, but the newline below is still appended.
                    break;
                } else if (c == '/' && next == '*') {
                    inComment = true;
                    i++;
                } else if (c == ';' && !BLOCK_START.matcher(cur).matches()) {
                    add(statements, cur);
                } else {
                    cur.append(c);
                    inQuote = c == '\'';
                }
            }
            // Keeps words from separate lines apart once the statement is sent.
            cur.append('\n');
        }
        // A last statement with no terminator is still added.
        add(statements, cur);
        return statements;
    }

    private static void add(List<ScriptStatement> statements, StringBuilder cur) {
        // Blank pieces, as from ";;" or a "/" after a ";", give no statement.
        String sql = cur.toString().trim();
        if (sql.length() > 0) {
            statements.add(new ScriptStatement(sql));
        }
        cur.setLength(0);
    }
}
