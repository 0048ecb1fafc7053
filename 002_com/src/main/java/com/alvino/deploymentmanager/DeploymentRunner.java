/*
 * Keeps the deployment settings in static fields that prepare sets and run reads, so prepare must
 * come first, and a later prepare replaces them for every caller. run takes the script from the
 * source file, executing its statements when an accessor is set, or else builds it from the
 * objects' DDL. It then writes the script to the target when FLAG_TARGET is in the flags.
 */
package com.alvino.deploymentmanager;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.ParsedStatement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the deployment the wizard prepared: the script (the source file, or the DDL of the
 * source objects) is run on the database when one is given, and placed at the target path
 * when flag 0x2000 is set.
 */
public class DeploymentRunner {
    public static final int FLAG_TARGET = 0x2000;

    private static DataSource source;
    private static DatabaseObject[] objects;
    private static DatabaseAccessor accessor;
    private static int flags;
    private static DeploymentTarget target;
    private static String path;

    public static void prepare(DataSource source, DatabaseObject[] objects, DatabaseAccessor accessor, int flags,
            DeploymentTarget target, String path) {
        DeploymentRunner.source = source;
        DeploymentRunner.objects = objects;
        DeploymentRunner.accessor = accessor;
        DeploymentRunner.flags = flags;
        DeploymentRunner.target = target;
        DeploymentRunner.path = path;
    }

    public static void run() throws Exception {
        // Without a prepare, or with a null source, run returns without doing anything or
        // reporting an error.
        if (source == null) {
            return;
        }
        String script;
        if (source.getFilePath() != null) {
            // The whole file is read as UTF-8; splitBatch breaks it into statements that run one
            // by one in order, and a statement that throws stops the rest and passes the exception
            // up.
            script = new String(Files.readAllBytes(Paths.get(source.getFilePath())), StandardCharsets.UTF_8);
            if (accessor != null) {
                ParsedStatement[] statements = accessor.splitBatch(script);
                for (int i = 0; i < statements.length; i++) {
                    accessor.executeImmediate(statements[i]);
                }
            }
        } else {
            // DDL built for an object source is only returned as text, never executed, even when
            // an accessor is set.
            script = ddl();
        }
        // Flags 0x2001 contain the 0x2000 bit, so the script is written; flags 0x0001 do not.
        if ((flags & FLAG_TARGET) != 0) {
            target.write(path, script);
        }
    }

    private static String ddl() throws Exception {
        List<DatabaseObject> list = new ArrayList<DatabaseObject>();
        // Given objects come first; without them, the accessor's tables, views and procedures are
        // used in that order. With neither, the script is empty.
        if (objects != null) {
            list.addAll(Arrays.asList(objects));
        } else if (accessor != null) {
            list.addAll(Arrays.asList(accessor.getTables()));
            list.addAll(Arrays.asList(accessor.getViews()));
            list.addAll(Arrays.asList(accessor.getProcedures()));
        }
        StringBuffer text = new StringBuffer();
        for (DatabaseObject object : list) {
            String syntax = object.getSyntax(1, 0).trim();
            // Each statement ends with one ";" and a newline: "create table t (x int)" becomes
            // "create table t (x int);\n", and one already ending in ";" only gets the newline.
            text.append(syntax).append(syntax.endsWith(";") ? "\n" : ";\n");
        }
        return text.toString();
    }
}
