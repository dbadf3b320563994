package com.elrorio.inet.http;

import java.io.Serializable;

/**
 * This class represents HTML form parameter, made of a name and a value.
 */
public class HttpParameter implements Serializable {
    private String name;
    private String value;

    /**
     * Creates a new instance of the HTTP parameter.
     * @param name name of the parameter.
     * @param value value of the parameter.
     */
    public HttpParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Sets name of this HTTP parameter.
     * @param name name of the parameter.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets value of this HTTP parameter.
     *
     * @param value value of the parameter.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets current name of the parameter.
     * @return name of the parameter.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets current value of the parameter.
     * @return  value of the parameter.
     */
    public String getValue() {
        return value;
    }

    /**
     * Checks equality of this parameter with other instance passed in as
     * the argument.
     * @param obj other instance to check equality with.
     * @return <code>true</code> parameters are equal, <code>false</code>
     * otherwise.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof HttpParameter)) {
            return false;
        } else {
            HttpParameter attr = (HttpParameter) obj;
            return attr.getName().equals(name)
                    && (value == null ? attr.getValue() == null
                                      : value.equals(attr.getValue()));
        }
    }
}
