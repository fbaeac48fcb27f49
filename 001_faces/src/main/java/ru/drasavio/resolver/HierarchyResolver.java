package ru.drasavio.resolver;

import java.util.Set;

/**
 * Даёт подклассы класса модели, в которых universalInput ищет аннотированные поля. Реализацию
 * называет параметр контекста UniversalInputTagHandler.PARAM_HIERARCHY_RESOLVER.
 */
public interface HierarchyResolver {

    Set<Class> getChildren(Class parent);
}
