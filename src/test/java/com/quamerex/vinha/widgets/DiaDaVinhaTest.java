/*
 * Unit tests for how DiaDaVinha.ler turns a JSON package, a current instant and a time zone into
 * the day's values, and for the typed readers in WidgetsVinha. Every package comes from the ler
 * helper: a base dated 2024-03-10 that already has a name, reading, finished study and progress,
 * plus whatever fields a test appends. The clock and zone are fixed, so the expected labels and
 * counts do not depend on the machine running the tests.
 */
package com.quamerex.vinha.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

/** A leitura do pacote: o dia velho, o dia sem versículo, a fase em branco e os tipos dos campos. */
public class DiaDaVinhaTest {

    /**
     * A fixed zone and instant (noon of 2024-03-10) keep the "today" that ler compares against
     * identical on every machine.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final Date AGORA = new Date(java.time.Instant.parse("2024-03-10T12:00:00Z").toEpochMilli());

    /**
     * campos is spliced in right after the progress field, so it must be empty or start with a
     * comma, as every caller does.
     */
    private static DiaDaVinha ler(String campos) throws Exception {
        return DiaDaVinha.ler(new JSONObject("{\"lastUpdatedDate\": \"2024-03-10\", \"name\": \"Ana\", "
                + "\"bibleReading\": \"João 15:5\", \"studyCompleted\": true, \"progress\": 0.5" + campos + "}"),
                AGORA, UTC);
    }

    @Test
    public void umDiaVelhoPedeAtualizacaoENaoTemNadaFeito() throws Exception {
        // lastUpdatedDate appears twice here, and the test expects the later 2024-03-09 to count,
        // making the package a day old. The date label then comes from the clock, not from
        // "Ontem", and the reading is the one for day 70 (31 + 29 + 10 in leap 2024).
        DiaDaVinha dia = ler(", \"lastUpdatedDate\": \"2024-03-09\", \"date\": \"Ontem\", \"phase\": \"Raízes\"");
        assertTrue(dia.precisaAtualizar);
        assertEquals("Toque para atualizar", dia.identidade);
        assertEquals(LogicaDoWidget.rotuloCurtoDeData(AGORA, UTC), dia.data);
        assertEquals(0, dia.feitas());
        assertEquals(0, dia.porcento());
        assertNull(dia.referencia);
        assertEquals("Abra a Vinha para receber o versículo de hoje.", dia.textoVersiculo);
        assertEquals(LogicaDoWidget.leitura(70), dia.leituraDoAno);

        // Even with no package at all, ler still yields the "Hoje" label rather than failing.
        assertEquals("Hoje", DiaDaVinha.ler(null, AGORA, UTC).data);
    }

    @Test
    public void soOFalseDoJsonEscondeOVersiculo() throws Exception {
        DiaDaVinha sem = ler(", \"temVersiculoDoDia\": false");
        assertTrue(sem.semVersiculo);
        assertNull(sem.referencia);
        assertEquals("Abra o devocional de hoje para receber o versículo.", sem.textoVersiculo);
        // The string "false" is not the boolean false, so the verse stays and the reference is
        // kept.
        DiaDaVinha com = ler(", \"temVersiculoDoDia\": \"false\"");
        assertFalse(com.semVersiculo);
        assertEquals("João 15:5", com.referencia);
    }

    @Test
    public void aIdentidadeSemFaseFicaSoONome() throws Exception {
        // A phase of only spaces counts as none: the identity is the bare name, with no separator.
        assertEquals("Ana", ler(", \"phase\": \"  \"").identidade);
        assertEquals("Ana • Identidade", ler("").identidade);
        assertEquals(1, ler("").feitas());
        assertEquals(50, ler("").porcento());
        assertEquals(100, ler(", \"progress\": 1.5").porcento());
    }

    @Test
    public void osLeitoresSoAceitamOTipoCerto() throws Exception {
        // One field of each JSON type, including strings that look like a boolean and a number,
        // plus an explicit null.
        JSONObject pacote = new JSONObject(
                "{\"n\": 3, \"s\": \"texto\", \"t\": true, \"ts\": \"true\", \"ns\": \"0.5\", \"nulo\": null}");
        assertEquals("texto", WidgetsVinha.texto(pacote, "s", "padrão"));
        // A number under a text key, a JSON null and a missing object all fall back to the default
        // given.
        assertEquals("padrão", WidgetsVinha.texto(pacote, "n", "padrão"));
        assertEquals("padrão", WidgetsVinha.texto(pacote, "nulo", "padrão"));
        assertEquals("padrão", WidgetsVinha.texto(null, "s", "padrão"));
        assertTrue(WidgetsVinha.sim(pacote, "t"));
        // sim accepts only a real boolean, and numero only a real number; "0.5" as text yields the
        // fallback -1.
        assertFalse(WidgetsVinha.sim(pacote, "ts"));
        assertEquals(3.0, WidgetsVinha.numero(pacote, "n", -1), 0);
        assertEquals(-1.0, WidgetsVinha.numero(pacote, "ns", -1), 0);
    }
}
