package ru.drasavio.example;

import java.util.Arrays;
import java.util.List;

import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;

/**
 * The rows of the export page's table: people with a name, a city and a note.
 */
@ManagedBean
@ApplicationScoped
public class ExportTableBean {

    private final List<Person> rows = Arrays.asList(
            new Person("Иванов Иван", "Москва", "постоянный клиент"),
            new Person("Петрова Анна", "Казань", "просит звонить только после шести вечера по будним дням"),
            new Person("Сидоров Пётр", "Тула", ""));

    public List<Person> getRows() {
        return rows;
    }

    /**
     * A row: each column of the table reads the property named as its id.
     */
    public static class Person {

        private final String name;

        private final String city;

        private final String note;

        public Person(String name, String city, String note) {
            this.name = name;
            this.city = city;
            this.note = note;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getNote() {
            return note;
        }
    }
}
