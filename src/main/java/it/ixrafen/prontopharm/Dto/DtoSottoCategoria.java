/*
 * Plain data holder for one subcategory: a numeric id plus three text values (description, image
 * reference and body text), read and written through getters and setters with no checks or derived
 * state.
 */
package it.ixrafen.prontopharm.Dto;

public class DtoSottoCategoria {

    private int id;
    private String descrizioneSottoCategoria;
    private String immagineSottocategoria;
    private String testoSottoCategoria;

    public int getId() {
        return id;
    }

    /**
     * The parameter name differs from the field, but this writes the single id field that getId
     * returns.
     */
    public void setId(int idSottoCategoria) {
        this.id = idSottoCategoria;
    }

    public String getDescrizioneSottoCategoria() {
        return descrizioneSottoCategoria;
    }

    public void setDescrizioneSottoCategoria(String descrizioneSottoCategoria) {
        this.descrizioneSottoCategoria = descrizioneSottoCategoria;
    }

    public String getImmagineSottocategoria() {
        return immagineSottocategoria;
    }

    public void setImmagineSottocategoria(String immagineSottocategoria) {
        this.immagineSottocategoria = immagineSottocategoria;
    }

    public String getTestoSottoCategoria() {
        return testoSottoCategoria;
    }

    public void setTestoSottoCategoria(String testoSottoCategoria) {
        this.testoSottoCategoria = testoSottoCategoria;
    }

}
