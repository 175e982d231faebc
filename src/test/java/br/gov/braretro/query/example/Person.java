/*
 * Entity behind the example rows, read by field, whose toString gives the "Ana (30)" strings the
 * tests compare.
 */
package br.gov.braretro.query.example;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

@Entity
public class Person {

    @Id
    public Long id;
    public String name;
    public int age;

    public Person() {
    }

    public Person(Long id, String name, int age) {
        this.id = id;
        this.name = name;
        this.age = age;
    }

    @Override
    public String toString() {
        return name + " (" + age + ")";
    }
}
