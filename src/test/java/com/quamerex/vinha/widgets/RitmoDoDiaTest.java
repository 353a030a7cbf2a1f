/*
 * Unit tests for RitmoDoDia: which station of the day a time falls in, when the next change
 * happens, and which completed moments count. Times are built on 2024-03-10 in UTC. With no hours
 * in the package, the stations open at 05:00, 06:00, 12:00, 16:00 and 20:00. Custom hours come
 * from horasDoPacote and go to the overloads of daVez and proximaTroca.
 */
package com.quamerex.vinha.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

/** As regras do ritmo: a estação da hora, a próxima troca e o que conta como feito. */
public class RitmoDoDiaTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * hora is "HH:mm"; seconds are added to make a full ISO instant.
     */
    private static Date as(String hora) {
        return new Date(Instant.parse("2024-03-10T" + hora + ":00Z").toEpochMilli());
    }

    private static double[] horas(String json) throws Exception {
        return RitmoDoDia.horasDoPacote(new JSONObject(json));
    }

    @Test
    public void aEstacaoDaVezEhAUltimaQueJaAbriu() throws Exception {
        assertEquals(RitmoDoDia.ANCORAGEM, RitmoDoDia.daVez(as("11:59"), Collections.emptySet(), UTC));
        assertEquals(RitmoDoDia.PAUSA, RitmoDoDia.daVez(as("12:00"), Collections.emptySet(), UTC));
        // Antes da primeira abertura, segue a noite do dia anterior.
        assertEquals(RitmoDoDia.ELABORACAO, RitmoDoDia.daVez(as("04:59"), Collections.emptySet(), UTC));
        // Horas do pacote mudam a abertura; uma hora 0 vale como a padrão.
        double[] proprias = horas("{\"horas\": {\"sonho\": 4.5, \"pausa\": 0}}");
        assertEquals(RitmoDoDia.SONHO, RitmoDoDia.daVez(as("04:30"), Collections.emptySet(), UTC, proprias));
        assertEquals(RitmoDoDia.ANCORAGEM, RitmoDoDia.daVez(as("11:00"), Collections.emptySet(), UTC, proprias));
        // Unknown keys alone do not count as hours: the result is null, the same as with no horas
        // at all.
        assertEquals(null, horas("{\"horas\": {\"outra\": 3}}"));
        assertEquals(null, horas("{}"));
    }

    @Test
    public void aProximaTrocaEhAProximaAberturaOuAMeiaNoite() throws Exception {
        // At 12:00 exactly, PAUSA has just opened, so the next change is the 16:00 opening.
        assertEquals(Instant.parse("2024-03-10T16:00:00Z").toEpochMilli(),
                RitmoDoDia.proximaTroca(as("12:00"), UTC));
        // With ancoragem at 6.5, the change after 05:10 is 06:30 rather than the default 06:00.
        assertEquals(Instant.parse("2024-03-10T06:30:00Z").toEpochMilli(),
                RitmoDoDia.proximaTroca(as("05:10"), UTC, horas("{\"horas\": {\"ancoragem\": 6.5}}")));
        // Depois da última abertura, a próxima troca é a meia-noite seguinte.
        assertEquals(Instant.parse("2024-03-11T00:00:00Z").toEpochMilli(),
                RitmoDoDia.proximaTroca(as("20:00"), UTC));
    }

    @Test
    public void soContamOsMomentosConhecidosDoDiaDeHoje() {
        // Moments recorded on a different day, or with no day, do not count today.
        assertEquals(Collections.emptySet(),
                RitmoDoDia.feitos("2024-03-09", Arrays.asList("sonho"), "2024-03-10"));
        assertEquals(Collections.emptySet(),
                RitmoDoDia.feitos(null, Arrays.asList("sonho"), "2024-03-10"));
        // Unknown names, null and repeats are dropped, leaving only pausa and elaboracao.
        java.util.Set<Integer> feitos = RitmoDoDia.feitos("2024-03-10",
                Arrays.asList("pausa", "almoço", null, "pausa", "noite", "elaboracao"), "2024-03-10");
        assertEquals(2, feitos.size());
        assertTrue(feitos.contains(RitmoDoDia.PAUSA) && feitos.contains(RitmoDoDia.ELABORACAO));
    }
}
