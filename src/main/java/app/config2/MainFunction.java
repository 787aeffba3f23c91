/*
 * Models one function entry parsed by Gson, identified by its Function string. Equality and
 * hashing use only that field, so entries with the same function but different Id, Nombre or Sort
 * count as equal. getSort fills in a default order for one specific function.
 */
package app.config2;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MainFunction {


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MainFunction that = (MainFunction) o;
            return Objects.equals(function, that.function);
        }

        @Override
        public int hashCode() {
            // Accepts a null function, for example when Gson leaves the
            // "Function" key unset, as equals does.
            return Objects.hashCode(function);
        }

        @SerializedName("Id")
        private String Id;
        @SerializedName("Nombre")
        private String Nombre;
        @SerializedName("Sort")
        private String Sort;
        @SerializedName("Function")
        private String function;


        /**
         * Sets only function; Id, Nombre and Sort are filled from their keys during
         * deserialization.
         */
        public MainFunction (String function){
            this.function = function;
        }
        /**
         * @return The Nombre
         */
        public String getNombre() {
            return Nombre;
        }


        /**
         * @return The Sort
         */
        public String getSort() {
            // Writes back to the field: for FuncMiEntorno with Sort null, empty or "0", Sort
            // becomes "7" and stays that way, so toString shows "7" only after getSort has run.
            if ( Objects.equals(function, "FuncMiEntorno") &&  (Sort == null || Sort.isEmpty() || Sort.equals("0") ) ) Sort ="7";
            return Sort;
        }

        @Override
        public String toString() {
            System.out.println("TOSTRING");
            return "FuncionesPrincipales{" +
                    "Id='" + Id + '\'' +
                    ", Nombre='" + Nombre + '\'' +
                    ", Sort='" + Sort + '\'' +
                    ", Function='" + function + '\'' +
                    '}';
        }
    }
