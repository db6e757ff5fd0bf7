/*
 * Orders launch tasks with a depth-first walk that adds a task only after those of its
 * dependencies that are in the list. Tasks that need to run as soon as possible are walked first,
 * then all tasks in list order. Example: [A, B (soon, depends on C), C] gives C, B, A.
 */
package net.cylalix.app.eyu.launch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * description: task 拓扑排序，被依赖的task排在前面，其余保持添加顺序，needRunAsSoon 的优先
 */
public class TaskSortUtil {

    public static List<Task> getSortResult(List<Task> tasks) {
        List<Task> sorted = new ArrayList<>();
        Set<Task> done = new HashSet<>();
        Set<Task> visiting = new HashSet<>();
        for (Task task : tasks) {
            if (task.needRunAsSoon()) {
                visit(task, tasks, sorted, done, visiting);
            }
        }
        for (Task task : tasks) {
            visit(task, tasks, sorted, done, visiting);
        }
        return sorted;
    }

    private static void visit(Task task, List<Task> all, List<Task> sorted, Set<Task> done, Set<Task> visiting) {
        if (done.contains(task)) {
            return;
        }
        // visiting holds the current path; meeting a task again on that path means a cycle, such
        // as A depending on B and B on A.
        if (!visiting.add(task)) {
            throw new IllegalStateException("task depends on itself: " + task.getClass().getSimpleName());
        }
        List<Task> depends = task.getDepends();
        if (depends != null) {
            for (Task depend : depends) {
                // Dependencies that are not in the list are skipped and never added.
                if (all.contains(depend)) {
                    visit(depend, all, sorted, done, visiting);
                }
            }
        }
        visiting.remove(task);
        done.add(task);
        sorted.add(task);
    }
}
